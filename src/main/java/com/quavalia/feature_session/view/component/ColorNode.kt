/*
 * A commonmark custom node for colored text that keeps its color and reports [color=…] and
 * [/color] as its delimiters.
 */
package com.quavalia.feature_session.view.component

import org.commonmark.node.CustomNode
import org.commonmark.node.Delimited

class ColorNode(val color: String) : CustomNode(), Delimited {
    override fun getOpeningDelimiter(): String = "[color=$color]"
    override fun getClosingDelimiter(): String = "[/color]"
}
