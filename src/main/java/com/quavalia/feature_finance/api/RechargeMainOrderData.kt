/*
 * Order fields from a recharge response, read with Gson. Each annotated field accepts either its
 * camelCase key or its snake_case key, so payloads using either style fill the same property.
 * Serialization writes only the camelCase name. The many time fields, including those inside
 * payOrders, are kept as separate raw strings and never parsed into dates here.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its field null. orderStatus has no annotation, so only the
 * exact key "orderStatus" matches it, and Gson fills it with whatever plain string, number, list
 * or map the JSON holds.
 */
data class RechargeMainOrderData(
    @SerializedName(value = "merId", alternate = ["mer_id"]) val merId: String? = null,
    @SerializedName(value = "merOrderId", alternate = ["mer_order_id"]) val merOrderId: String? = null,
    @SerializedName(value = "onlineChannelOrderId", alternate = ["online_channel_order_id"])
    val onlineChannelOrderId: String? = null,
    val orderStatus: Any? = null,
    @SerializedName(value = "tradeTime", alternate = ["trade_time"]) val tradeTime: String? = null,
    @SerializedName(value = "payTime", alternate = ["pay_time"]) val payTime: String? = null,
    @SerializedName(value = "transactionTime", alternate = ["transaction_time"]) val transactionTime: String? = null,
    @SerializedName(value = "completeTime", alternate = ["complete_time"]) val completeTime: String? = null,
    @SerializedName(value = "finishTime", alternate = ["finish_time"]) val finishTime: String? = null,
    @SerializedName(value = "successTime", alternate = ["success_time"]) val successTime: String? = null,
    @SerializedName(value = "updateTime", alternate = ["update_time"]) val updateTime: String? = null,
    @SerializedName(value = "orderTime", alternate = ["order_time"]) val orderTime: String? = null,
    @SerializedName(value = "payOrders", alternate = ["pay_orders"]) val payOrders: List<RechargeOrderTimeFields>? = null,
)
