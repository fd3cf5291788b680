/*
 * Holds a recharge order's status, with optional transaction time and message.
 */
package com.quavalia.feature_finance.ui.balance

internal data class ParsedRechargeOrder(
    val orderStatus: String,
    val transactionTime: String?,
    val message: String?,
)
