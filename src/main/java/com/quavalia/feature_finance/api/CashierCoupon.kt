/*
 * Describes one coupon: its amount, minimum order, expiry, usability with reason, and
 * recommendation and selection flags.
 */
package com.quavalia.feature_finance.api

/**
 * The Boolean flags default to null, so they may be absent rather than false.
 */
data class CashierCoupon(
    val bonusCode: String? = null,
    val activityId: String? = null,
    val activityName: String? = null,
    val activityDesc: String? = null,
    val bonusAmount: Double? = null,
    val minOrderAmount: Double? = null,
    val usageLimitDesc: String? = null,
    val quantity: Int? = null,
    val expireTime: String? = null,
    val usable: Boolean? = null,
    val unusableReason: String? = null,
    val recommended: Boolean? = null,
    val selected: Boolean? = null
)
