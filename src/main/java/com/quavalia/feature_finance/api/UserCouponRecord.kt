/*
 * Holds one coupon entry; amounts and quantity are typed Any? so they take whatever value type the
 * source sends.
 */
package com.quavalia.feature_finance.api

/**
 * Every field defaults to null, so absent entries never fail construction.
 */
data class UserCouponRecord(
    val bonusCode: String? = null,
    val activityId: String? = null,
    val activityName: String? = null,
    val activityDesc: String? = null,
    val usageLimitDesc: String? = null,
    val bonusAmount: Any? = null,
    val minOrderAmount: Any? = null,
    val expireTime: String? = null,
    val latestExpireTime: String? = null,
    val quantity: Any? = null
)
