/*
 * One recharge amount choice with an optional bonus amount and label; every field may be null.
 */
package com.quavalia.feature_finance.api

data class RechargeAmountOptionDto(
    val amount: Double? = null,
    val bonusAmount: Double? = null,
    val bonusLabel: String? = null,
)
