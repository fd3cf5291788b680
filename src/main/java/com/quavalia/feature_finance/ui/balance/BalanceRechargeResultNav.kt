package com.quavalia.feature_finance.ui.balance

/** 充值结果页的路由参数。 */
data class BalanceRechargeResultNav(
    val merId: String = "",
    val merOrderId: String = "",
    val onlineChannelOrderId: String = "",
    val amount: Double,
    val paymentMethodText: String = "微信支付",
    val failureReason: String = "",
)
