/*
 * Holds one display-ready cash-flow row whose fields are preformatted text.
 */
package com.quavalia.feature_finance.ui.consume

data class CashFlowRowUi(
    val id: String,
    val type: String,
    val title: String,
    val time: String,
    val amount: String,
)
