/*
 * Amount preview holding order, discount and pay amounts, an optional coupon and a message, each
 * defaulting to null.
 */
package com.quavalia.feature_finance.api

data class CashierAmountPreview(
    val orderAmt: Double? = null,
    val discountAmount: Double? = null,
    val payAmt: Double? = null,
    val coupon: CashierAmountPreviewCoupon? = null,
    val message: String? = null,
)
