/*
 * Loads the recommended feed from RecommendContentApi for Android Paging, using 1-based page
 * numbers, and passes each raw list entry through RecommendFeedItemNormalizer. Paging only moves
 * forward: nextKey is the current page plus one while the response's hasMore flag is true, and
 * prevKey is always null. The category and community filters are fixed when the source is built.
 * Unsuccessful responses become BusinessException.ApiError, and thrown exceptions are logged and
 * returned as LoadResult.Error instead of being rethrown.
 */
package com.quavalia.aicompanion.platform.business.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quavalia.aicompanion.platform.business.data.api.RecommendContentApi
import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItemNormalizer
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.d
import com.quavalia.aicompanion.platform.core.logging.e
import java.io.IOException

/**
 * 推荐内容分页数据源
 *
 * - 首次加载 key=1，后续用 hasMore 推导下一页，不提供上一页
 * - refreshKey 取自锚点最近页的相邻页码
 */
class RecommendPagingSource(
    private val api: RecommendContentApi,
    private val logger: Logger,
    private val categoryId: Int = 0,
    private val communityId: String? = null
) : PagingSource<Int, RecommendFeedItem>() {

    /**
     * Because prevKey is always null here, the key comes from the nearest page's nextKey minus
     * one. For example, a page loaded with key 3 and hasMore true has nextKey 4, which gives 3. If
     * the nearest page was the last one (nextKey null), the result is null, and load then starts
     * again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RecommendFeedItem>): Int? {
        // No anchor position means nothing has been shown yet, so null is returned and the refresh
        // starts at page 1.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1)
                ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecommendFeedItem> {
        return try {
            // A null key marks the initial load, or a refresh without a key, and both map to page
            // 1.
            val page = params.key ?: 1
            logger.d {
                "PagingSource load page=$page loadSize=${params.loadSize} categoryId='$categoryId'"
            }

            // A categoryId of 0 is sent as an empty string rather than "0". The communityId is
            // attached only to page 1, and later pages send null.
            val response = api.getContentList(
                page = page,
                limit = params.loadSize,
                categoryIds = if (categoryId == 0) "" else categoryId.toString(),
                communityId = if (page == 1) communityId else null
            )

            if (response.isSuccess) {
                // A successful response with null data falls back to a default ContentListApiData
                // instead of producing an error.
                val listData = response.data ?: ContentListApiData()
                val items = listData.list.map { RecommendFeedItemNormalizer.normalize(it) }
                logger.d {
                    "PagingSource page=$page items=${items.size} hasMore=${listData.hasMore} nextKey=${if (listData.hasMore) (page + 1) else "null"}"
                }
                // The next page depends only on hasMore, not on the item count, so an empty list
                // with hasMore true still requests page + 1.
                LoadResult.Page(
                    data = items,
                    prevKey = null,
                    nextKey = if (listData.hasMore) page + 1 else null
                )
            } else {
                // The response code and message are carried inside ApiError so that consumers of
                // LoadState.Error can read them.
                logger.e("RecommendPagingSource load failed: code=${response.code} msg=${response.message}")
                LoadResult.Error(
                    BusinessException.ApiError(response.code, response.message)
                )
            }
        } catch (e: IOException) {
            // IOException is caught before the general Exception so that network failures get
            // their own log message. Both branches return the original exception.
            logger.e(e) { "RecommendPagingSource network error" }
            LoadResult.Error(e)
        } catch (e: Exception) {
            logger.e(e) { "RecommendPagingSource unexpected error" }
            LoadResult.Error(e)
        }
    }
}
