package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.closeCoupons] when the coupon dialog is dismissed. */
internal class CloseCouponsAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    /**
     * Same view model call as CloseCouponsFromSheetAction; only the caller differs.
     */
    override fun invoke() { viewModel.closeCoupons() }
}
