/*
 * Filter tabs that pair a label with a direction code; null means unfiltered.
 */
package com.quavalia.feature_finance.ui.consume

enum class CashFlowTab(val label: String, val direction: String?) {
    ALL("全部", null),
    IN("充值", "C"),
    OUT("消费", "D"),
}
