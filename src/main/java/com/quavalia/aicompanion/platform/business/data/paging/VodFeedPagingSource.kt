/*
 * Loads a video list page by page from VodApi.getFeed. The channel, category, content type and
 * keyword filters come from a fixed VodChannelQuery, and a pinned content id is sent with the
 * first page only. Page keys are 1-based, with prevKey and nextKey derived from the page number
 * and the response's totalPages. Failures are logged and returned as LoadResult.Error.
 */
package com.quavalia.aicompanion.platform.business.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quavalia.aicompanion.platform.business.data.api.VodApi
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import java.io.IOException

/**
 * 视频列表分页数据源
 */
class VodFeedPagingSource(
    private val api: VodApi,
    private val logger: Logger,
    private val baseQuery: VodChannelQuery
) : PagingSource<Int, VodContentItem>() {

    /**
     * Uses the nearest page's neighbours to recover its key. A prevKey of 4 gives 5, and a first
     * page with nextKey 2 gives 1.
     */
    override fun getRefreshKey(state: PagingState<Int, VodContentItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1)
                ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VodContentItem> {
        return try {
            // A null key means the first load, which starts at page 1.
            val page = params.key ?: 1
            // pinnedContentId is passed as contentId only when page is 1, and every later page
            // sends null.
            val response = api.getFeed(
                page = page,
                limit = params.loadSize,
                channelId = baseQuery.channelId,
                categoryId = baseQuery.categoryId,
                contentType = baseQuery.contentType,
                keyword = baseQuery.keyword,
                contentId = if (page == 1) baseQuery.pinnedContentId else null
            )

            if (response.isSuccess) {
                // Null data yields an empty page with no nextKey.
                val feedPage = response.data
                // prevKey exists only above page 1. nextKey needs a non-empty list and page <
                // totalPages. For example, totalPages 3 gives page 2 → 3 and page 3 → null. A
                // missing or zero totalPages ends paging.
                LoadResult.Page(
                    data = feedPage?.list.orEmpty(),
                    prevKey = if (page > 1) page - 1 else null,
                    nextKey = if (!feedPage?.list.isNullOrEmpty() && (feedPage?.totalPages ?: 0) > 0 && page < (feedPage?.totalPages ?: 0)) page + 1 else null
                )
            } else {
                // A non-success response becomes ApiError, keeping its code and message.
                logger.e("VodFeedPagingSource load failed: code=${response.code} msg=${response.message}")
                LoadResult.Error(
                    BusinessException.ApiError(response.code, response.message)
                )
            }
        } catch (e: IOException) {
            // IOException is handled ahead of the general Exception only for a distinct log
            // message, and both return the exception unchanged.
            logger.e(e) { "VodFeedPagingSource network error" }
            LoadResult.Error(e)
        } catch (e: Exception) {
            logger.e(e) { "VodFeedPagingSource unexpected error" }
            LoadResult.Error(e)
        }
    }
}
