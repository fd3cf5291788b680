/*
 * Parameters for a WeChat pay call; only packageValue and outTradeNo have defaults, so every other
 * field is required.
 */
package com.quavalia.business_share_pay.data

data class WeChatPayRequest(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String = "Sign=WXPay",
    val nonceStr: String,
    val timeStamp: String,
    val sign: String,
    val outTradeNo: String? = null,
)
