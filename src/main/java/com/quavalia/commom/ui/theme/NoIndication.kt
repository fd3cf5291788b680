package com.quavalia.commom.ui.theme

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode

/** Presses draw nothing over the content: the themes install these in place of the ripple. */
object NoIndication : IndicationNodeFactory {
    private class Node : Modifier.Node(), DrawModifierNode, IndicationNode {
        override fun ContentDrawScope.drawIndication() = drawContent()
        override fun ContentDrawScope.draw() = drawIndication()
    }

    override fun create(interactionSource: InteractionSource): DelegatableNode = Node()
    override fun equals(other: Any?): Boolean = other === this
    override fun hashCode(): Int = -1
}

object MyNoIndication : IndicationNodeFactory {
    private class Node : Modifier.Node(), DrawModifierNode, MyIndicationNode {
        override fun ContentDrawScope.drawIndication() = drawContent()
        override fun ContentDrawScope.draw() = drawIndication()
    }

    override fun create(interactionSource: InteractionSource): DelegatableNode = Node()
    override fun equals(other: Any?): Boolean = other === this
    override fun hashCode(): Int = -2
}
