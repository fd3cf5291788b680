/*
 * Holds an Alipay order string; the jump URL and trade number are optional and default to null.
 */
package com.quavalia.business_share_pay.data

data class AlipayPayRequest(
    val orderString: String,
    val jumpUrl: String? = null,
    val outTradeNo: String? = null,
)
