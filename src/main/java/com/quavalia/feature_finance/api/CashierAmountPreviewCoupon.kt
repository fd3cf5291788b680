/*
 * Coupon nested in an amount preview: code, two boolean flags, message; all nullable.
 */
package com.quavalia.feature_finance.api

data class CashierAmountPreviewCoupon(
    val bonusCode: String? = null,
    val satisfiedMinAmount: Boolean? = null,
    val message: String? = null,
    val occupied: Boolean? = null,
)
