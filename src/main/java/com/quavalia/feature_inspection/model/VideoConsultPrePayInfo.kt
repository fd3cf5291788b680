/*
 * Client payment parameters; Gson fills packageValue from the JSON key "package", and only appId
 * can be reassigned after parsing.
 */
package com.quavalia.feature_inspection.model

import com.google.gson.annotations.SerializedName

data class VideoConsultPrePayInfo(
    val timeStamp: String,
    val sign: String,
    var appId: String,
    val signType: String,
    val nonceStr: String,
    val partnerId: String? = null,
    @SerializedName("package")
    val packageValue: String? = null
)
