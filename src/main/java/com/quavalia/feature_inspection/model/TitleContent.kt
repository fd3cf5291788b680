package com.quavalia.feature_inspection.model

/**
 * 通用标题-内容数据类
 */
data class TitleContent(
    val title: String?,
    val content: String?
)
