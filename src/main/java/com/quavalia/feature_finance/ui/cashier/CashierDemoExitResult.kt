/*
 * Holds the order id and status reported when the cashier exits to the demo.
 */
package com.quavalia.feature_finance.ui.cashier

data class CashierDemoExitResult(
    val cashierOrderId: String,
    val cashierStatus: String
)
