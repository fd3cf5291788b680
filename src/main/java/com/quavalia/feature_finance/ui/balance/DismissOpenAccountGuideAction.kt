/*
 * A function object that forwards each call to the view model's onDismissOpenAccountGuide.
 */
package com.quavalia.feature_finance.ui.balance

internal class DismissOpenAccountGuideAction(
    private val viewModel: BalanceRechargeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDismissOpenAccountGuide()
    }
}
