/*
 * Bundles the inputs of one payment attempt; only balanceAmt is optional, defaulting to null.
 */
package com.quavalia.feature_finance.api

data class CashierPayRequest(
    val cashierOrderId: String,
    val requestId: String,
    val orderType: String,
    val paymentChannel: String,
    val paymentTool: String,
    val retryReason: String,
    val bonusCode: String,
    val balanceAmt: Double? = null
)
