/*
 * One page of cash flow records plus total and page counts, all nullable.
 */
package com.quavalia.feature_finance.api

data class CashFlowPage(
    val records: List<CashFlowItem>? = null,
    val total: Long? = null,
    val pages: Long? = null,
)
