/*
 * Holds the details of one cashier order as a plain value, including amounts, status, timing,
 * attempt references, payment methods, coupon and result URLs, with no logic beyond what a data
 * class generates.
 */
package com.quavalia.feature_finance.api

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * fields and readers must handle each one being absent. Equality, hashing and copy cover all of
 * them, including the nested list and objects.
 */
data class CashierDetail(
    val cashierOrderId: String? = null,
    val merOrderId: String? = null,
    val merchantName: String? = null,
    val goodsName: String? = null,
    val orderAmt: Double? = null,
    val discountAmt: Double? = null,
    val bonusAmount: Double? = null,
    val payAmt: Double? = null,
    val balancePayAmount: Double? = null,
    val onlinePayAmount: Double? = null,
    val status: String? = null,
    val expireTime: String? = null,
    val expireTimestamp: Long? = null,
    val calcStartTimestamp: Long? = null,
    val remainingSeconds: Long? = null,
    val attemptCount: Int? = null,
    val onlineChannelOrderId: String? = null,
    val onlinePayId: String? = null,
    val lastAttemptId: String? = null,
    val bonusCode: String? = null,
    val bonusActivityName: String? = null,
    val payMethods: List<CashierPayMethod>? = null,
    val availableBalance: Double? = null,
    val couponCount: Int? = null,
    val selectedCoupon: CashierCoupon? = null,
    val lastAttempt: CashierAttempt? = null,
    val outFrontSuccessUrl: String? = null,
    val outFrontFailedUrl: String? = null,
    val payable: Boolean? = null,
)
