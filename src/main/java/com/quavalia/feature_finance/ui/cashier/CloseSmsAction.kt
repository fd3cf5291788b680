package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.closeSms] when the SMS dialog is dismissed. */
internal class CloseSmsAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    /**
     * Same view model call as CloseSmsFromDialogAction; only the caller differs.
     */
    override fun invoke() { viewModel.closeSms() }
}
