/*
 * Immutable, display-ready data for one coupon card, with text already formatted and flags for
 * compact amount and urgency; the list code passes `id` back to the view model.
 */
package com.quavalia.feature_finance.ui.coupon

data class CouponCardUi(
    val id: String,
    val amount: String,
    val compactAmount: Boolean,
    val title: String,
    val condition: String,
    val usageLimitDesc: String,
    val validity: String,
    val urgent: Boolean,
    val rules: List<String>,
    val stateText: String,
)
