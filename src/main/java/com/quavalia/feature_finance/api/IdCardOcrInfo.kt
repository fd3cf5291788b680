package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 身份证 OCR 信息
 */
data class IdCardOcrInfo(
    val name: String? = null,
    @SerializedName(value = "idCardNo", alternate = ["idNo", "idnum"])
    val idCardNo: String? = null,
    val address: String? = null,
    val validPeriod: String? = null,
    val sex: String? = null,
    val ethnicity: String? = null,
    val birthDate: String? = null,
    @SerializedName(value = "issueAuthority", alternate = ["authority"])
    val issueAuthority: String? = null,
    val beginTime: String? = null,
    val endTime: String? = null,
    val source: String? = null,
    val type: Any? = null
)
