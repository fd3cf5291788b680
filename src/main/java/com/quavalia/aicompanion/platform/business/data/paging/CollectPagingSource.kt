/*
 * Loads the user's collected items page by page for Paging 3, calling
 * InteractionApi.getCollectList and normalizing each entry into a RecommendFeedItem. Keys are
 * 1-based page numbers, only forward keys are produced, and a page's hasMore flag decides whether
 * another key follows.
 */
package com.quavalia.aicompanion.platform.business.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.quavalia.aicompanion.platform.business.data.api.InteractionApi
import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItemNormalizer
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.d
import com.quavalia.aicompanion.platform.core.logging.e

import java.io.IOException

/** 收藏列表 — Jetpack Paging3，页码从1开始 */
class CollectPagingSource(
    private val api: InteractionApi,
    private val logger: Logger,
) : PagingSource<Int, RecommendFeedItem>() {

    /**
     * Since every page has a null prevKey, the first branch yields null and the result comes from
     * nextKey minus 1: an anchor on page 3 whose nextKey is 4 refreshes at page 3, and an anchor
     * on the last page, whose nextKey is null, refreshes from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RecommendFeedItem>): Int? =
        state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchor)?.nextKey?.minus(1)
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecommendFeedItem> {
        return try {
            // A null key means the initial load or a refresh with no anchor, so it starts at page
            // 1.
            val page = params.key ?: 1
            logger.d { "CollectPagingSource load page=$page loadSize=${params.loadSize}" }
            val response = api.getCollectList(page, params.loadSize)
            // A non-success envelope becomes a LoadResult.Error carrying the server code and
            // message instead of throwing.
            if (!response.isSuccess) {
                logger.e("CollectPagingSource load failed: code=${response.code} msg=${response.message}")
                return LoadResult.Error(
                    BusinessException.ApiError(response.code, response.message)
                )
            }
            // A missing data field falls back to a default ContentListApiData instead of failing
            // the load.
            val data = response.data ?: ContentListApiData()
            val items = data.list.map { RecommendFeedItemNormalizer.normalize(it) }
            logger.d { "CollectPagingSource page=$page items=${items.size} hasMore=${data.hasMore} nextKey=${if (data.hasMore) page + 1 else "null"}" }
            // prevKey is always null, so the list only grows forward; with hasMore true on page 2
            // the next key is 3.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = if (data.hasMore) page + 1 else null,
            )
        } catch (e: IOException) {
            // IOException is caught before the general Exception handler so network failures log
            // separately.
            logger.e(e) { "CollectPagingSource network error" }
            LoadResult.Error(e)
        } catch (e: Exception) {
            // Any other exception is logged and also returned as an error page.
            logger.e(e) { "CollectPagingSource unexpected error" }
            LoadResult.Error(e)
        }
    }
}
