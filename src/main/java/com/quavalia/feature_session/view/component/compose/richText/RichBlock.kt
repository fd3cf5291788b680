package com.quavalia.feature_session.view.component.compose.richText

/** 块级元素接口，段落、标题、列表等块级元素均实现此接口 */
sealed interface RichBlock
