/*
 * Holds the display strings for the recharge result screen. The defaults describe a processing
 * state, with dash placeholders for amount and time.
 */
package com.quavalia.feature_finance.ui.balance

data class BalanceRechargeResultUiState(
    val phase: RechargeResultPhase = RechargeResultPhase.Processing,
    val statusTitle: String = "充值处理中",
    val rechargeStatusText: String = "处理中",
    val amountText: String = "—",
    val paymentMethodText: String = "微信支付",
    val failureReasonText: String = "",
    val transactionTimeText: String = "—",
)
