/*
 * Appends the next feed page to the snapshot st and advances the page counter. In the same single
 * state update it sets hasMore and loadMoreStatus and clears isLoading.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import kotlinx.coroutines.flow.update

internal class LoadMorePageUpdate(private val st: RecommendUiState, private val model: RecommendViewModel) :
    suspend (VodFeedPage) -> Unit {
    override suspend fun invoke(vodPage: VodFeedPage) {
        val newItems = st.feedItems + vodPage.list
        // With a total, loading stops once page reaches totalPages. Without one, only an empty
        // page stops it.
        val hasMoreResult =
            if (vodPage.totalPages > 0) {
                vodPage.page < vodPage.totalPages
            } else {
                vodPage.list.isNotEmpty()
            }
        model._uiState.update {
            it.copy(
                feedItems = newItems,
                page = st.page + 1,
                hasMore = hasMoreResult,
                isLoading = false,
                loadMoreStatus = if (hasMoreResult) LoadMoreStatus.NORMAL else LoadMoreStatus.NO_MORE,
            )
        }
    }
}
