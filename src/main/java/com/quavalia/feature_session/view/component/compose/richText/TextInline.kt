package com.quavalia.feature_session.view.component.compose.richText

/** 纯文本内联元素 */
data class TextInline(val text: String) : RichInline
