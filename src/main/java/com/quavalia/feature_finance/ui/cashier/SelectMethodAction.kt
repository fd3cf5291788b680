package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.selectMethod] with the chosen method code. */
internal class SelectMethodAction(private val viewModel: CashierPayViewModel) : (String) -> Unit {
    /**
     * Passes the method code unchanged; this class does no checking itself.
     */
    override fun invoke(code: String) { viewModel.selectMethod(code) }
}
