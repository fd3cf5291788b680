/*
 * Groups a cashier order attempt's status, outcome flags, amounts and their display strings, pay
 * mode, timing and retry hints into one immutable value with no logic.
 */
package com.quavalia.feature_finance.api

/**
 * Every property defaults to null, so callers must null-check each one before use.
 */
data class CashierResult(
    val cashierOrderId: String? = null,
    val attemptId: String? = null,
    val status: String? = null,
    val orderStatus: String? = null,
    val orderStatusRemark: String? = null,
    val terminal: Boolean? = null,
    val success: Boolean? = null,
    val failReason: String? = null,
    val orderAmount: Double? = null,
    val payAmount: Double? = null,
    val balancePayAmountDesc: String? = null,
    val balancePayAmount: Double? = null,
    val onlinePayAmountDesc: String? = null,
    val onlinePayAmount: Double? = null,
    val discountAmount: Double? = null,
    val payMode: String? = null,
    val payModeDesc: String? = null,
    val paymentChannel: String? = null,
    val payTime: String? = null,
    val payTimeStr: String? = null,
    val redirectUrl: String? = null,
    val canRetry: Boolean? = null,
    val pollIntervalMs: Long? = null
)
