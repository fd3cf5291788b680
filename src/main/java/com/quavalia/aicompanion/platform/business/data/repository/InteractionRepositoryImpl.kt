/*
 * Wraps InteractionApi for like, collect, view history and the paged collect list. Each suspend
 * method makes one API call inside safeApiCall and throws BusinessException.ApiError with the
 * response code and message when isSuccess is false. The collect list is paged instead: a Pager
 * builds a new CollectPagingSource from the same api and logger. The logger is used only by that
 * paging source.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.quavalia.aicompanion.platform.business.data.api.InteractionApi
import com.quavalia.aicompanion.platform.business.data.paging.CollectPagingSource
import com.quavalia.aicompanion.platform.business.domain.repository.InteractionRepository
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

import kotlinx.coroutines.flow.Flow

class InteractionRepositoryImpl(
    private val api: InteractionApi,
    private val safeApiCall: SafeApiCall,
    private val logger: Logger,
) : InteractionRepository {

    override suspend fun toggleLike(communityId: Long): Result<Boolean> = safeApiCall {
        val response = api.toggleLike(communityId)
        if (response.isSuccess) {
            // On success, missing data is reported as false, so the caller cannot tell an absent
            // value from a false toggle state.
            response.data ?: false
        } else {
            throw BusinessException.ApiError(response.code, response.message)
        }
    }

    /**
     * Follows the same success, null and error rules as toggleLike, applied to the collect state.
     */
    override suspend fun toggleCollect(communityId: Long): Result<Boolean> = safeApiCall {
        val response = api.toggleCollect(communityId)
        if (response.isSuccess) {
            response.data ?: false
        } else {
            throw BusinessException.ApiError(response.code, response.message)
        }
    }

    /**
     * On success any response data is ignored and the result is Unit. Only a non-success response
     * produces an error.
     */
    override suspend fun recordViewHistory(communityId: Long): Result<Unit> = safeApiCall {
        val response = api.recordViewHistory(communityId)
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
    }

    /**
     * Items arrive in pages of 20, and the next page starts loading when 3 items from the end.
     * With maxSize set to 80, at most four pages of 20 stay in memory and older pages are dropped.
     * The Paging library requires maxSize to be at least pageSize + 2 × prefetchDistance, which
     * here is 26.
     */
    override fun getCollectPagingData(): Flow<PagingData<RecommendFeedItem>> =
        Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 3,
                enablePlaceholders = false,
                initialLoadSize = 20,
                maxSize = 80,
            ),
            pagingSourceFactory = {
                CollectPagingSource(
                    api = api,
                    logger = logger,
                )
            },
        ).flow
}
