/*
 * Holds SMS resend details for a cashier attempt; every property is nullable and defaults to null.
 */
package com.quavalia.feature_finance.api

data class CashierSmsResend(
    val cashierOrderId: String? = null,
    val attemptId: String? = null,
    val expireMinutes: Int? = null,
    val remainingResendCount: Int? = null,
    val resendCooldownSeconds: Int? = null,
    val smsPhoneTail: String? = null,
    val smsTip: String? = null
)
