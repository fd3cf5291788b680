/*
 * Heading block node holding a numeric level and its inline content.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class HeadingBlock(val level: Int, val inlines: List<RichInline>) : RichBlock
