/*
 * Forwards the repository's feed paging flow for a channel query into the collector of the
 * enclosing flatMapLatest.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import androidx.paging.PagingData
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * flatMapLatest 内按频道查询取 feed 分页数据并转发给下游。
 */
internal class FeedFlatMapLatestAction(private val model: RecommendViewModel) {
    suspend operator fun invoke(collector: FlowCollector<PagingData<VodContentItem>>, query: VodChannelQuery) {
        // Suspends until that flow completes or the collection is cancelled.
        collector.emitAll(model.vodRepository.getFeedPagingData(query))
    }
}
