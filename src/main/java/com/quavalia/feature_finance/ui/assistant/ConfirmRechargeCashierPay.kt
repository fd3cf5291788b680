/*
 * Sends a confirmed recharge payment down the Alipay path only when the cashier's pay method is
 * exactly "alipay"; any other value goes to WeChat.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.data.AssistantRechargeCashierUi

internal suspend fun FinanceAssistantViewModel.confirmRechargeCashierPay(
    cashier: AssistantRechargeCashierUi,
    money: Double,
    attempt: Int
) {
    when (cashier.payMethod) {
        "alipay" -> payAssistantRechargeAlipay(cashier.cardId, money, attempt)
        else -> payAssistantRechargeWechat(cashier.cardId, money, attempt)
    }
}
