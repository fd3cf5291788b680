package com.quavalia.feature_session.view.component.compose.richText

/** 段落块，包含一系列内联元素 */
data class ParagraphBlock(val inlines: List<RichInline>) : RichBlock
