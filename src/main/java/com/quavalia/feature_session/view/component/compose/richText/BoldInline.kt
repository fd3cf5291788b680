/*
 * Bold span node whose nested RichInline children let styles combine.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class BoldInline(val children: List<RichInline>) : RichInline
