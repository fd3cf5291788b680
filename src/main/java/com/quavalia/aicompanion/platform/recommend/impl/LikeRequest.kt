/*
 * Suspend function object that calls the view model's repository to like the item's contentId when
 * newIsLiked is true, or to unlike it otherwise, and returns the repository's Result.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.Result

internal class LikeRequest(
    private val newIsLiked: Boolean,
    private val model: RecommendViewModel,
    private val current: VodContentItem,
) : suspend () -> Result<Unit> {
    override suspend fun invoke(): Result<Unit> =
        if (newIsLiked) {
            model.vodRepository.like(current.contentId)
        } else {
            model.vodRepository.unlike(current.contentId)
        }
}
