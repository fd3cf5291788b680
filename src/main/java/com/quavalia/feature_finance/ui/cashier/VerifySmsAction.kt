/*
 * Binds verifySms of one CashierPayViewModel as a no-argument function value, calling it on each
 * invoke.
 */
package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.verifySms]. */
internal class VerifySmsAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    override fun invoke() { viewModel.verifySms() }
}
