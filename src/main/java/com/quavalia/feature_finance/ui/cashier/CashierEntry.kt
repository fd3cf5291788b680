/*
 * Wraps a single cashier order id as a data class value.
 */
package com.quavalia.feature_finance.ui.cashier

data class CashierEntry(
    val cashierOrderId: String
)
