/*
 * Link node pairing a URL string with the inline children that form its text.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class LinkInline(val url: String, val children: List<RichInline>) : RichInline
