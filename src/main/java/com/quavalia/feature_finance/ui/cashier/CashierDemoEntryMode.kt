/*
 * Lists the two ways the demo opens the cashier, each with its preference value.
 */
package com.quavalia.feature_finance.ui.cashier

enum class CashierDemoEntryMode(val storedValue: String) {
    URL("url"),
    CASHIER_ORDER_ID("cashierOrderId")
}
