/*
 * Suspend function object that calls the view model's repository to collect the item's contentId
 * when newIsCollected is true, or to uncollect it otherwise. ToggleCollectAction wraps it in
 * flowResult.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.Result

internal class CollectRequest(
    private val newIsCollected: Boolean,
    private val model: RecommendViewModel,
    private val current: VodContentItem,
) : suspend () -> Result<Unit> {
    override suspend fun invoke(): Result<Unit> =
        if (newIsCollected) {
            model.vodRepository.collect(current.contentId)
        } else {
            model.vodRepository.uncollect(current.contentId)
        }
}
