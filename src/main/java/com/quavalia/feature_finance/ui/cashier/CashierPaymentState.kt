/*
 * Immutable snapshot of a cashier payment, pairing the selection and method list with cent amounts
 * and a validity flag.
 */
package com.quavalia.feature_finance.ui.cashier

internal data class CashierPaymentState(
    val selection: CashierSelection,
    val methods: List<CashierPaymentMethodUi>,
    val payCents: Long,
    val balanceUsedCents: Long,
    val onlineUsedCents: Long,
    val valid: Boolean
)
