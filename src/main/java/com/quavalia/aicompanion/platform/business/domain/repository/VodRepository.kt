/*
 * Defines VOD calls: one-shot feed and detail loads, Paging flows for the feed and collected
 * items, and per-content like, collect and view actions.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import androidx.paging.PagingData
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import com.quavalia.aicompanion.platform.core.common.result.Result
import kotlinx.coroutines.flow.Flow

/**
 * VOD feed and interaction apis.
 */
interface VodRepository {
    suspend fun loadFeed(query: VodChannelQuery): Result<VodFeedPage>
    suspend fun loadDetail(contentId: Long): Result<VodContentItem>
    /**
     * Takes the same query as loadFeed but returns a Flow of PagingData instead of a single
     * VodFeedPage.
     */
    fun getFeedPagingData(query: VodChannelQuery): Flow<PagingData<VodContentItem>>

    /**
     * Like and unlike are separate calls that return Unit, so the caller must track the current
     * state and pick one.
     */
    suspend fun like(contentId: Long): Result<Unit>
    suspend fun unlike(contentId: Long): Result<Unit>
    suspend fun collect(contentId: Long): Result<Unit>
    suspend fun uncollect(contentId: Long): Result<Unit>
    suspend fun recordView(contentId: Long): Result<Unit>

    suspend fun loadCollected(query: VodChannelQuery): Result<VodFeedPage>
    fun getCollectedPagingData(query: VodChannelQuery = VodChannelQuery()): Flow<PagingData<VodContentItem>>
}
