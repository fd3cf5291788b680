/*
 * Holds required merchant and order ids and amount, plus optional per-channel app payment
 * parameters.
 */
package com.quavalia.feature_finance.api

data class RechargePaySession(
    val merId: String,
    val merOrderId: String,
    val onlineChannelOrderId: String,
    val orderAmt: Double,
    val wechat: WechatAppPayParams? = null,
    val alipay: AlipayAppPayParams? = null
)
