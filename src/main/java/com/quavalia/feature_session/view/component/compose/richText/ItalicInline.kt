/*
 * Italic span node wrapping nested RichInline children, shaped like BoldInline.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class ItalicInline(val children: List<RichInline>) : RichInline
