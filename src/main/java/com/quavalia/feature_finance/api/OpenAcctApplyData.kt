package com.quavalia.feature_finance.api

/**
 * 开户申请接口数据。
 */
data class OpenAcctApplyData(
    val token: String? = null,
    val txnSeqno: String? = null
)
