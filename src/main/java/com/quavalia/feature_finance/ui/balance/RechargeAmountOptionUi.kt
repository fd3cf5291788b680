/*
 * A recharge amount choice whose label is formatted from the amount on every read.
 */
package com.quavalia.feature_finance.ui.balance

data class RechargeAmountOptionUi(
    val amount: Double,
    val bonusLabel: String,
) {
    val label: String get() = formatRechargeYuanLabel(amount)
}
