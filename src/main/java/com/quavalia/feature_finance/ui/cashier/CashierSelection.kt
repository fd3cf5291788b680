/*
 * Holds whether balance is selected and an optional online key.
 */
package com.quavalia.feature_finance.ui.cashier

internal data class CashierSelection(
    val balanceSelected: Boolean = false,
    val onlineKey: String? = null
)
