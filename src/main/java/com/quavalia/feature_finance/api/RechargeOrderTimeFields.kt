package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 统一下单返回的订单时间字段
 */
data class RechargeOrderTimeFields(
    val orderStatus: Any? = null,
    @SerializedName(value = "tradeTime", alternate = ["trade_time"])
    val tradeTime: String? = null,
    @SerializedName(value = "payTime", alternate = ["pay_time"])
    val payTime: String? = null,
    @SerializedName(value = "transactionTime", alternate = ["transaction_time"])
    val transactionTime: String? = null,
    @SerializedName(value = "completeTime", alternate = ["complete_time"])
    val completeTime: String? = null,
    @SerializedName(value = "finishTime", alternate = ["finish_time"])
    val finishTime: String? = null,
    @SerializedName(value = "successTime", alternate = ["success_time"])
    val successTime: String? = null,
    @SerializedName(value = "updateTime", alternate = ["update_time"])
    val updateTime: String? = null,
    @SerializedName(value = "orderTime", alternate = ["order_time"])
    val orderTime: String? = null
)
