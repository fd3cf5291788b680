/*
 * Serves the recommendation feed as a category list, a Paging flow of feed items and single-page
 * fetches. The two suspend methods run inside safeApiCall and throw ApiError on non-success
 * responses, while the paging flow leaves loading to RecommendPagingSource. Category id 0 links
 * them: loadCategories prepends it, and loadContent sends it as an empty filter.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.quavalia.aicompanion.platform.business.data.api.RecommendContentApi
import com.quavalia.aicompanion.platform.business.data.paging.RecommendPagingSource
import com.quavalia.aicompanion.platform.business.domain.repository.RecommendRepository
import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import com.quavalia.aicompanion.platform.business.model.RecommendCategory
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItemNormalizer
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

import kotlinx.coroutines.flow.Flow

class RecommendRepositoryImpl(
    private val api: RecommendContentApi,
    private val logger: Logger,
    private val safeApiCall: SafeApiCall,
) : RecommendRepository {

    override suspend fun loadCategories(): Result<List<RecommendCategory>> = safeApiCall {
        val response = api.getRecommendCategoryList()
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        // A missing list is treated as empty, and any category whose name equals the fixed 收藏
        // label is dropped.
        val rawCategories = response.data.orEmpty().filterNot { it.cateName == "收藏" }
        // The synthetic entry with id 0 always heads the list, even when the server returns
        // nothing.
        listOf(RecommendCategory(categoryId = 0, cateName = "全部")) + rawCategories
    }

    override fun getRecommendPagingData(
        categoryId: Int,
        communityId: String?,
    ): Flow<PagingData<RecommendFeedItem>> {
        // The Pager calls the factory again on each invalidation, creating a fresh source with the
        // same filters; maxSize 80 keeps at most four 20-item pages.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 3,
                enablePlaceholders = false,
                initialLoadSize = 20,
                maxSize = 80,
            ),
            pagingSourceFactory = {
                RecommendPagingSource(
                    api = api,
                    logger = logger,
                    categoryId = categoryId,
                    communityId = communityId,
                )
            },
        ).flow
    }

    override suspend fun loadContent(
        page: Int,
        limit: Int,
        categoryId: Int,
        communityId: String?,
    ): Result<ContentListApiData> = safeApiCall {
        val response = api.getContentList(
            page = page,
            limit = limit,
            categoryIds = if (categoryId == 0) "" else categoryId.toString(),
            communityId = communityId,
        )
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        val data = response.data ?: ContentListApiData()
        data.copy(
            list = data.list.map(RecommendFeedItemNormalizer::normalize),
        )
    }
}
