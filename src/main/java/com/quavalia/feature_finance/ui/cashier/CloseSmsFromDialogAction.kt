package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.closeSms] from inside the SMS dialog content. */
internal class CloseSmsFromDialogAction(private val viewModel: CashierPayViewModel) : () -> Unit {
    /**
     * Same view model call as CloseSmsAction, invoked from the dialog content.
     */
    override fun invoke() { viewModel.closeSms() }
}
