/*
 * Models a payment action as a serializable value, with optional JSAPI settings and a plain-string
 * app-pay configuration.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to empty strings or null.
 */
@Serializable
data class TransportPaymentAction(
    val type: String = "",
    val actionId: String = "",
    val actionVersion: String = "",
    val expiresAt: String = "",
    val jsapiConfig: JsapiConfig? = null,
    val partnerId: String? = null,
    val mchid: String? = null,
    val appPayConfig: String? = null
)
