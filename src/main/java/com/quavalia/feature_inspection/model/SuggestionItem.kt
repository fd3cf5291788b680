package com.quavalia.feature_inspection.model

/**
 * 调理建议项数据类
 */
data class SuggestionItem(
    val key: String?,
    val tip: String?
)
