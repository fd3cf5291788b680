/*
 * Immutable snapshot of the detail feed: its items, the current position, paging and load status,
 * and play-URL status kept per content id.
 */
package com.quavalia.aicompanion.platform.recommend.impl.detail

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.recommend.impl.LoadMoreStatus
import com.quavalia.aicompanion.platform.recommend.impl.PlayUrlState

/**
 * The defaults describe the state before any load: an empty feed, page 1, hasMore and
 * initialLoading true, no error, and no play-URL entries.
 */
data class DetailUiState(
    val feedItems: List<VodContentItem> = emptyList(),
    val currentIndex: Int = 0,
    val page: Int = 1,
    val hasMore: Boolean = true,
    val initialLoading: Boolean = true,
    val loading: Boolean = false,
    val loadMoreStatus: LoadMoreStatus = LoadMoreStatus.NORMAL,
    val lastReportedContentId: Long = 0L,
    val loadError: String? = null,
    val playUrlStates: Map<Long, PlayUrlState> = emptyMap()
)
