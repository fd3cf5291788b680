/*
 * Holds four coupon counts typed Any?, each null unless supplied.
 */
package com.quavalia.feature_finance.api

data class UserCouponCountData(
    val availableCount: Any? = null,
    val usedCount: Any? = null,
    val expiredCount: Any? = null,
    val couponCount: Any? = null
)
