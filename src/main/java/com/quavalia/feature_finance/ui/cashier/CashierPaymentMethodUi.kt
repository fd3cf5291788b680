/*
 * Describes one payment method row as drawn, with its enablement, selection, amount text and
 * reason.
 */
package com.quavalia.feature_finance.ui.cashier

internal data class CashierPaymentMethodUi(
    val key: String,
    val name: String,
    val subtitle: String,
    val channel: String,
    val balance: Boolean,
    val enabled: Boolean,
    val selected: Boolean,
    val amountText: String,
    val reason: String,
)
