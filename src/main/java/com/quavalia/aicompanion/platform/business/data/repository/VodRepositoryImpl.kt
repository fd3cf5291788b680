/*
 * Turns the content API's responses into Result values and paged Flows for the video-on-demand
 * features. Each suspend method runs one VodApi call inside safeApiCall, throws
 * BusinessException.ApiError when the response reports failure, and otherwise returns the response
 * payload or a default-constructed model. The two paging methods instead wrap a PagingSource in a
 * Pager, and the source issues its own requests. The repository keeps no state of its own between
 * calls, so the methods need no particular calling order.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.quavalia.aicompanion.platform.business.data.api.VodApi
import com.quavalia.aicompanion.platform.business.data.paging.VodCollectedPagingSource
import com.quavalia.aicompanion.platform.business.data.paging.VodFeedPagingSource
import com.quavalia.aicompanion.platform.business.domain.repository.VodRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import kotlinx.coroutines.flow.Flow

/**
 * 点播仓库实现。
 */
class VodRepositoryImpl(
    private val api: VodApi,
    private val logger: Logger,
    private val safeApiCall: SafeApiCall,
) : VodRepository {

    override suspend fun loadFeed(query: VodChannelQuery): Result<VodFeedPage> = safeApiCall {
        val response = api.getFeed(
            page = query.page,
            limit = query.limit,
            channelId = query.channelId,
            categoryId = query.categoryId,
            contentType = query.contentType,
            keyword = query.keyword,
            contentId = query.pinnedContentId,
        )
        // A failed response is turned into a thrown ApiError that carries the server's code and
        // message, and safeApiCall receives it as the failure of the block.
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // If the call succeeds with no payload, callers get a default-constructed page instead of
        // null.
        response.data ?: VodFeedPage()
    }

    override suspend fun loadDetail(contentId: Long): Result<VodContentItem> = safeApiCall {
        val response = api.getContentDetail(contentId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // A successful response with no payload still yields a default-constructed item, so
        // callers cannot tell it apart from a real empty item.
        response.data ?: VodContentItem()
    }

    override suspend fun loadCollected(query: VodChannelQuery): Result<VodFeedPage> = safeApiCall {
        // Only page, limit, channelId and categoryId are sent, so contentType, keyword and
        // pinnedContentId in the query have no effect here.
        val response = api.getCollected(
            page = query.page,
            limit = query.limit,
            channelId = query.channelId,
            categoryId = query.categoryId,
        )
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: VodFeedPage()
    }

    override suspend fun like(contentId: Long): Result<Unit> = safeApiCall {
        val response = api.like(contentId)
        // The response payload is ignored, and the only test of success is isSuccess.
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun unlike(contentId: Long): Result<Unit> = safeApiCall {
        val response = api.unlike(contentId)
        // This uses the same isSuccess check as like, which the unlike, collect, uncollect and
        // recordView methods also share.
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun collect(contentId: Long): Result<Unit> = safeApiCall {
        val response = api.collect(contentId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun uncollect(contentId: Long): Result<Unit> = safeApiCall {
        val response = api.uncollect(contentId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun recordView(contentId: Long): Result<Unit> = safeApiCall {
        val response = api.recordView(contentId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override fun getFeedPagingData(query: VodChannelQuery): Flow<PagingData<VodContentItem>> {
        // The first load and each later load ask for 10 items. The next page is fetched once the
        // user is within 3 items of the loaded edge, for example at index 7 of the first 10. At
        // most 80 items, or 8 pages, stay in memory, and older pages are dropped beyond that.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 3,
                enablePlaceholders = false,
                initialLoadSize = 10,
                maxSize = 80,
            ),
            pagingSourceFactory = { VodFeedPagingSource(api, logger, query) },
        ).flow
    }

    override fun getCollectedPagingData(query: VodChannelQuery): Flow<PagingData<VodContentItem>> {
        // The factory lambda builds a new PagingSource on every invalidation, because Paging
        // cannot reuse one that has already been invalidated.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 3,
                enablePlaceholders = false,
                initialLoadSize = 10,
                maxSize = 80,
            ),
            pagingSourceFactory = { VodCollectedPagingSource(api, logger, query) },
        ).flow
    }
}
