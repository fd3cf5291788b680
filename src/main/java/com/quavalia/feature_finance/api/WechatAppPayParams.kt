/*
 * Holds the fields of a WeChat app payment request, all kept as strings.
 */
package com.quavalia.feature_finance.api

data class WechatAppPayParams(
    val onlineChannelOrderId: String,
    val merOrderId: String,
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
)
