/*
 * Holds one payment attempt's identifiers, payment route, amount breakdown, order status and SMS
 * flag as an immutable data class.
 */
package com.quavalia.feature_finance.api

/**
 * Every property is nullable with a null default, so readers must handle absent values.
 */
data class CashierAttempt(
    val attemptId: String? = null,
    val attemptNo: Int? = null,
    val retryReason: String? = null,
    val payMode: String? = null,
    val paymentChannel: String? = null,
    val paymentTool: String? = null,
    val actualAmt: Double? = null,
    val bonusCode: String? = null,
    val bonusAmount: Double? = null,
    val balanceAmt: Double? = null,
    val onlinePayAmount: Double? = null,
    val orderStatus: String? = null,
    val orderStatusRemark: String? = null,
    val smsRequired: Boolean? = null,
    val createTime: String? = null
)
