/*
 * Order ids and the order string for an Alipay app payment; the last three fields have defaults.
 */
package com.quavalia.feature_finance.api

data class AlipayAppPayParams(
    val onlineChannelOrderId: String,
    val merOrderId: String,
    val orderString: String,
    val jumpUrl: String = "",
    val payChannel: String = "ALIPAY_NATIVE",
    val alipayAppId: String = ""
)
