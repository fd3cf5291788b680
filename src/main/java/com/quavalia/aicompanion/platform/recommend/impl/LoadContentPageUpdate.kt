/*
 * Writes one fetched feed page into the view model's UI state. Page 1 replaces the list, and later
 * pages are appended to the snapshot st taken before the request. The same single update then sets
 * the current index and hasMore and clears both loading flags.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import kotlinx.coroutines.flow.update

internal class LoadContentPageUpdate(
    private val pageNumber: Int,
    private val st: RecommendUiState,
    private val model: RecommendViewModel,
) : suspend (VodFeedPage) -> Unit {
    override suspend fun invoke(vodPage: VodFeedPage) {
        val pageItems = vodPage.list
        val merged =
            if (pageNumber == 1) pageItems else st.feedItems + pageItems

        // On page 1 with a requested id, the feed opens on that item. indexOfFirst gives -1 when
        // the item is absent, so the index falls back to 0; an id at position 3 gives 3.
        val targetIndex =
            if (pageNumber == 1 && st.requestContentId != null) {
                val requestId = st.requestContentId
                merged
                    .indexOfFirst { it.contentId == requestId }
                    .coerceAtLeast(0)
            } else {
                // Later pages keep the user's position from the snapshot.
                if (pageNumber == 1) 0 else st.currentIndex
            }

        val hasMoreResult =
            if (vodPage.totalPages > 0) {
                vodPage.page < vodPage.totalPages
            } else {
                // 接口未返回总页数时兜底：本页有数据就继续加载，空页才停止。
                pageItems.isNotEmpty()
            }
        model._uiState.update {
            it.copy(
                feedItems = merged,
                page = pageNumber,
                hasMore = hasMoreResult,
                isLoading = false,
                isRefreshing = false,
                currentIndex = targetIndex,
            )
        }
    }
}
