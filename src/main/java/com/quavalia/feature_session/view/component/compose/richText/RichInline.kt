package com.quavalia.feature_session.view.component.compose.richText

/** 内联元素密封接口，所有行内富文本元素均实现此接口 */
sealed interface RichInline
