package com.quavalia.feature_finance.ui.cashier

/** Calls [CashierPayViewModel.updateSmsCode] with the entered code. */
internal class UpdateSmsCodeAction(private val viewModel: CashierPayViewModel) : (String) -> Unit {
    /**
     * Passes each entered code unchanged, empty string included; nothing is trimmed here.
     */
    override fun invoke(code: String) { viewModel.updateSmsCode(code) }
}
