/*
 * Holds five optional settings; each defaults to null when omitted.
 */
package com.quavalia.feature_finance.api

data class EidOcrConfigData(
    val enabled: Boolean? = null,
    val domain: String? = null,
    val appId: String? = null,
    val port: Int? = null,
    val envCode: String? = null
)
