/*
 * Cashier state for recharging a card; it defaults to "wechat" payment and to not yet paying.
 */
package com.quavalia.feature_finance.data

data class AssistantRechargeCashierUi(
    val cardId: String,
    val amount: Double,
    val payMethod: String = "wechat",
    val paying: Boolean = false
)
