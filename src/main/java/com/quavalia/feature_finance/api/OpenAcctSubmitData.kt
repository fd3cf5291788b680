package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 开户提交接口数据。
 */
data class OpenAcctSubmitData(
    val opened: Boolean? = null,
    val bizCode: Any? = null,
    @SerializedName(value = "bizMessage", alternate = ["bizMsg", "message", "msg"])
    val bizMessage: String? = null,
    val openacctSuccessTime: String? = null,
    val submitTime: String? = null,
    val createTime: String? = null
)
