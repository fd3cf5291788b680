package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * NFC 读卡证件信息
 */
data class NfcIdentityInfo(
    val name: String? = null,
    @SerializedName(value = "idCardNo", alternate = ["idnum", "idNo"])
    val idCardNo: String? = null,
    val address: String? = null,
    val beginTime: String? = null,
    val endTime: String? = null,
    val validPeriod: String? = null,
    val sex: String? = null,
    val ethnicity: String? = null,
    val birthDate: String? = null,
    @SerializedName(value = "issueAuthority", alternate = ["authority"])
    val issueAuthority: String? = null,
    val source: String? = null
)
