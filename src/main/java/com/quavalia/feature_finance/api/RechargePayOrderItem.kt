/*
 * Pairs an optional channel order id with an untyped, optional payload.
 */
package com.quavalia.feature_finance.api

data class RechargePayOrderItem(
    val onlineChannelOrderId: String? = null,
    val payload: Any? = null
)
