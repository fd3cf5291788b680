/*
 * One selectable recharge amount with its label; bonusLabel defaults to empty.
 */
package com.quavalia.feature_finance.data

data class AssistantRechargeAmountUi(
    val amount: Double,
    val label: String,
    val bonusLabel: String = ""
)
