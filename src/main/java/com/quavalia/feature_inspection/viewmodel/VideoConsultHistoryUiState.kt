/*
 * Holds the paged history list state: a full refresh sets loading, an append sets loadingMore, and
 * pageNum records the last page received.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.VideoConsultHistoryItem

data class VideoConsultHistoryUiState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val items: List<VideoConsultHistoryItem> = emptyList(),
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val hasNext: Boolean = true,
    val errorMessage: String? = null
)
