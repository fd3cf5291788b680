package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.closeCoupons] from inside the coupon dialog content. */
internal class CloseCouponsFromSheetAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    /**
     * Same view model call as CloseCouponsAction, invoked from the dialog content.
     */
    override fun invoke() { viewModel.closeCoupons() }
}
