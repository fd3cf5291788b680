/*
 * Stateless singleton inline for a line break, with a fixed printed name.
 */
package com.quavalia.feature_session.view.component.compose.richText

data object LineBreakInline : RichInline {
    override fun toString(): String = "LineBreakInline"
}
