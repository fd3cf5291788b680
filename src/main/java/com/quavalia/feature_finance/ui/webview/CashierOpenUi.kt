/*
 * Wraps a cashier order id for FinanceWebUiState's nullable cashierOpen field.
 */
package com.quavalia.feature_finance.ui.webview

data class CashierOpenUi(
    val cashierOrderId: String,
)
