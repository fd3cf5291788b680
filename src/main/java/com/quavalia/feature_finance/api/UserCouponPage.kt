/*
 * One page of user coupon records with a total count; either may be null.
 */
package com.quavalia.feature_finance.api

data class UserCouponPage(
    val records: List<UserCouponRecord>? = null,
    val total: Long? = null
)
