/*
 * Closed set of user and paging events for the detail screen; because it is sealed, a `when` over
 * it can cover every case without an else branch.
 */
package com.quavalia.aicompanion.platform.recommend.impl.detail

import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem

sealed interface DetailAction {
    data class OnIndexChange(val index: Int) : DetailAction
    data class OnVideoPageSettled(val contentId: Long) : DetailAction
    data class OnToggleCollect(val item: VodContentItem) : DetailAction
    data class OnToggleLike(val item: VodContentItem) : DetailAction
    /**
     * Refresh and LoadMore carry no data, so each is a single shared object rather than a class.
     */
    data object Refresh : DetailAction
    data object LoadMore : DetailAction
    data class RequestPlayUrl(val contentId: Long) : DetailAction
    data class RetryPlayUrl(val contentId: Long) : DetailAction
}
