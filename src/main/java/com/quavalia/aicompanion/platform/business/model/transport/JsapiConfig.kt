/*
 * Carries five string fields for kotlinx.serialization; each defaults to an empty string, so
 * absent keys still decode.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "package" maps to packageValue because package is a Kotlin keyword.
 */
@Serializable
data class JsapiConfig(
    val timeStamp: String = "",
    val nonceStr: String = "",
    @SerialName("package") val packageValue: String = "",
    val signType: String = "",
    val paySign: String = ""
)
