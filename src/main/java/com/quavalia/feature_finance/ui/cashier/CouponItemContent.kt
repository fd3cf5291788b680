package com.quavalia.feature_finance.ui.cashier

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quavalia.feature_finance.api.CashierCoupon

/** Item content of the coupon list: shows [CouponOption] for the coupon at the given index. */
internal class CouponItemContent(
    private val items: List<CashierCoupon>,
    private val state: CashierPayUiState,
    private val viewModel: CashierPayViewModel,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val c = items[index]
        val pending = state.pendingCouponCode
        // remember keyed on viewModel keeps one PickCouponAction until viewModel changes, so
        // CouponOption gets the same instance across recompositions.
        val pick = remember(viewModel) { PickCouponAction(viewModel) }
        CouponOption(c, pending, pick)
    }
}
