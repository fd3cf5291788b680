/*
 * Starts payment of payable through the view model's Alipay or WeChat path, chosen by
 * state.payMethod, and passes gen on unchanged.
 */
package com.quavalia.feature_finance.ui.balance

private suspend fun confirmCashierPay(
    model: BalanceRechargeViewModel,
    state: BalanceRechargeUiState,
    payable: Double,
    gen: Int,
) {
    when (state.payMethod) {
        BalancePayMethod.Alipay -> model.payWithAlipay(payable, gen)
        BalancePayMethod.Wechat -> model.payWithWechat(payable, gen)
    }
}
