/*
 * Adds one `CouponCard` per coupon to a lazy list; card taps report the coupon id and use-now taps
 * go straight to the view model.
 */
package com.quavalia.feature_finance.ui.coupon

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

internal fun LazyListScope.couponItems(
    items: List<CouponCardUi>,
    viewModel: CouponListViewModel,
    uiState: State<CouponListUiState>,
) {
    // The selected tab is read from the `State` inside each item, so every card composes with the
    // current tab.
    items(items) { ui ->
        CouponCard(
            ui = ui,
            selectedTab = uiState.value.selectedTab,
            onCardTap = { viewModel.onCouponTap(ui.id) },
            onUseNow = viewModel::onUseTap,
        )
    }
}
