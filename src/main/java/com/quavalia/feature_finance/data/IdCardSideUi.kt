package com.quavalia.feature_finance.data

/** 身份证单面（正/反）展示数据。 */
data class IdCardSideUi(
    val docId: String = "",
    val url: String = "",
    val name: String = "",
    val idCardNo: String = "",
    val address: String = "",
    val issueAuthority: String = "",
    val validPeriod: String = "",
    val idCardInfo: Map<String, String> = emptyMap()
)
