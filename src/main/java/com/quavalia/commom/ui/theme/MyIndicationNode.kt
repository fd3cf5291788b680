package com.quavalia.commom.ui.theme

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * A node that draws indication on behalf of a component.
 */
interface MyIndicationNode {
    /**
     * Draws the indication into the given content draw scope.
     */
    fun ContentDrawScope.drawIndication()
}
