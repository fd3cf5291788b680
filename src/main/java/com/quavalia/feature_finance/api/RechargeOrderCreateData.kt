/*
 * The result of creating a recharge order, with the merchant order, response code and message,
 * nested main order and pay orders.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * Only merId, merOrderId and mainOrder also accept snake_case keys. The other fields match only
 * their exact camelCase names.
 */
data class RechargeOrderCreateData(
    @SerializedName(value = "merId", alternate = ["mer_id"]) val merId: String? = null,
    @SerializedName(value = "merOrderId", alternate = ["mer_order_id"]) val merOrderId: String? = null,
    val onlineChannelOrderId: String? = null,
    val respCode: String? = null,
    val respMsg: String? = null,
    val orderStatus: Any? = null,
    @SerializedName(value = "mainOrder", alternate = ["main_order"]) val mainOrder: RechargeMainOrderData? = null,
    val payOrders: List<RechargePayOrderItem>? = null,
)
