/*
 * Holds one immutable snapshot of the recommendation screen: display mode, categories and the
 * selected one, a paged feed with its loading flags, the current position, article detail
 * visibility and per-key play URL states.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodCategory
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem

/**
 * Defaults describe the state before anything loads: page 1, hasMore and initialLoading true, and
 * article detail hidden with index -1.
 */
data class RecommendUiState(
    val mode: DisplayMode = DisplayMode.IMMERSIVE,
    val categories: List<VodCategory> = emptyList(),
    val activeCategoryId: Long? = null,
    val feedItems: List<VodContentItem> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = true,
    val loading: Boolean = false,
    val initialLoading: Boolean = true,
    val loadMoreStatus: LoadMoreStatus = LoadMoreStatus.NORMAL,
    val categoriesLoading: Boolean = false,
    val lastReportedContentId: Long = 0L,
    val requestContentId: Long? = null,
    val currentIndex: Int = 0,
    val hasRetried: Boolean = false,
    val articleDetailVisible: Boolean = false,
    val articleDetailIndex: Int = -1,
    val playUrlStates: Map<Long, PlayUrlState> = emptyMap()
)
