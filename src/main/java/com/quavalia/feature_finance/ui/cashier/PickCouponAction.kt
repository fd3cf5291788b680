package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.pickCoupon] with the picked coupon code. */
internal class PickCouponAction(private val viewModel: CashierPayViewModel) : (String) -> Unit {
    /**
     * Passes the coupon code unchanged; this class does no checking itself.
     */
    override fun invoke(code: String) { viewModel.pickCoupon(code) }
}
