/*
 * Holds the coupon screen state: per-tab coupon lists and counts, which tabs have loaded, the
 * loading flag, the rule dialog's coupon and a one-shot toast.
 */
package com.quavalia.feature_finance.ui.coupon

data class CouponListUiState(
    val selectedTab: CouponTab = CouponTab.AVAILABLE,
    val couponsByStatus: Map<CouponTab, List<CouponCardUi>> = CouponTab.entries.associateWith { emptyList() },
    val counts: Map<CouponTab, Int> = CouponTab.entries.associateWith { 0 },
    val countLoaded: Boolean = false,
    val loadedStatuses: Set<CouponTab> = emptySet(),
    val isLoading: Boolean = true,
    val ruleVisible: Boolean = false,
    val activeCoupon: CouponCardUi? = null,
    val toastMessage: String? = null,
) {
    // Falls back to an empty list when the selected tab has no map entry.
    val visibleCoupons: List<CouponCardUi>
        get() = couponsByStatus[selectedTab].orEmpty()
}
