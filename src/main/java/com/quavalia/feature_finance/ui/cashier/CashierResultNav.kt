package com.quavalia.feature_finance.ui.cashier

/** 收银台结果页路由入参。 */
data class CashierResultNav(
    val entry: CashierEntry,
    val attemptId: String
)
