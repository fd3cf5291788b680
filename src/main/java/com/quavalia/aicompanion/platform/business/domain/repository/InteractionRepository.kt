package com.quavalia.aicompanion.platform.business.domain.repository

import androidx.paging.PagingData
import com.quavalia.aicompanion.platform.business.model.RecommendFeedItem
import com.quavalia.aicompanion.platform.core.common.result.Result
import kotlinx.coroutines.flow.Flow

/**
 * 互动接口仓库：点赞、收藏、浏览记录（社区动态）。
 */
interface InteractionRepository {
    /**
     * 点赞/取消点赞。
     */
    suspend fun toggleLike(communityId: Long): Result<Boolean>

    /**
     * 收藏/取消收藏。
     */
    suspend fun toggleCollect(communityId: Long): Result<Boolean>

    /**
     * 浏览记录上报。
     */
    suspend fun recordViewHistory(communityId: Long): Result<Unit>

    /**
     * 我的收藏列表 Paging 数据源。
     */
    fun getCollectPagingData(): Flow<PagingData<RecommendFeedItem>>
}
