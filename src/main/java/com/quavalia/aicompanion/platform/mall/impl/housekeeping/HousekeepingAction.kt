/*
 * Lists every user intent the housekeeping screen can send: initial load, category choice by
 * catePid, order or product taps, paging, and the separate retries for the first load and for
 * paging.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

internal sealed interface HousekeepingAction {
    data object Load : HousekeepingAction
    data class SelectCategory(val catePid: Long) : HousekeepingAction
    data object ClickOrder : HousekeepingAction
    data class ClickProduct(val productId: Long) : HousekeepingAction
    data object LoadMore : HousekeepingAction
    data object Retry : HousekeepingAction
    data object RetryLoadMore : HousekeepingAction
}
