package com.quavalia.feature_finance.ui.cashier

/** 结果页中的明细行，可选携带拆分子行。 */
data class CashierResultDetailRow(
    val label: String,
    val value: String = "",
    val breakdown: List<Pair<String, String>> = emptyList(),
)
