/*
 * Immutable payment parameters, all strings; WeChatPayRequestMapping builds it with packageValue
 * fixed to "Sign=WXPay".
 */
package com.quavalia.aicompanion.platform.business.wechat.service

data class WeChatPayRequest(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timeStamp: String,
    val packageValue: String,
    val sign: String,
    val signType: String,
)
