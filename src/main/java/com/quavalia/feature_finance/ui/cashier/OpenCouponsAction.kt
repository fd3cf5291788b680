/*
 * Binds openCoupons of one CashierPayViewModel as a no-argument function value, calling it on each
 * invoke.
 */
package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.openCoupons]. */
internal class OpenCouponsAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    override fun invoke() { viewModel.openCoupons() }
}
