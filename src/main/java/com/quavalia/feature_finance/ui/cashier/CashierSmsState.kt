/*
 * Immutable state for an SMS code step; code starts empty and resendSeconds at 60.
 */
package com.quavalia.feature_finance.ui.cashier

internal data class CashierSmsState(
    val attemptId: String,
    val phoneTail: String,
    val tip: String,
    val amountText: String,
    val code: String = "",
    val error: String? = null,
    val resendSeconds: Int = 60
)
