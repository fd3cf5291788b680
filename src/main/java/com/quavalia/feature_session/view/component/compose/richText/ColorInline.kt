/*
 * Colored span node pairing a hex color string with nested RichInline children.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class ColorInline(val colorHex: String, val children: List<RichInline>) :
    RichInline
