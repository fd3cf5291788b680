package com.quavalia.feature_inspection.model

/**
 * 调理建议分组数据类
 */
data class SuggestionSection(
    val title: String?,
    val items: List<SuggestionItem>?
)
