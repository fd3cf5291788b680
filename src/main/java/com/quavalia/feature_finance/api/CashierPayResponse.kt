/*
 * Carries a flat set of payment response values and has no behavior of its own; every property is
 * nullable and defaults to null, so an instance builds even when any subset of fields is absent.
 */
package com.quavalia.feature_finance.api

/**
 * As a data class, equals, hashCode, toString and copy are generated over all twenty-three
 * properties, and callers must null-check each value before using it.
 */
data class CashierPayResponse(
    val attemptId: String? = null,
    val attemptNo: Int? = null,
    val cashierOrderId: String? = null,
    val onlineChannelOrderId: String? = null,
    val onlinePayId: String? = null,
    val orderStatus: String? = null,
    val orderStatusRemark: String? = null,
    val respCode: String? = null,
    val respMsg: String? = null,
    val smsRequired: Boolean? = null,
    val smsTip: String? = null,
    val smsPhoneTail: String? = null,
    val paymentChannel: String? = null,
    val paymentTool: String? = null,
    val qrCode: String? = null,
    val payPayload: String? = null,
    val jumpUrl: String? = null,
    val payMode: String? = null,
    val payAmount: Double? = null,
    val balanceAmount: Double? = null,
    val discountAmount: Double? = null,
    val redirectUrl: String? = null,
    val pollIntervalMs: Long? = null
)
