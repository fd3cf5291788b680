package com.quavalia.aicompanion.platform.business.domain.repository

import androidx.paging.PagingData
import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import com.quavalia.aicompanion.platform.business.model.RecommendCategory
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.core.common.result.Result
import kotlinx.coroutines.flow.Flow

/**
 * 推荐内容：分类与首页/按分类拉取内容列表。
 */
interface RecommendRepository {
    /**
     * 拉取分类配置列表。
     */
    suspend fun loadCategories(): Result<List<RecommendCategory>>

    /**
     * 拉取推荐内容列表（单页）。分页上拉加载用 getRecommendPagingData。
     */
    suspend fun loadContent(
        page: Int = 1,
        limit: Int = 10,
        categoryId: Int = 0,
        communityId: String? = null
    ): Result<ContentListApiData>

    /**
     * 推荐内容 Paging 数据源。
     */
    fun getRecommendPagingData(
        categoryId: Int = 0,
        communityId: String? = null
    ): Flow<PagingData<RecommendFeedItem>>
}
