package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 统一下单查询 data（兼容驼峰与下划线字段名）
 */
data class UnifiedOrderQueryData(
    @SerializedName(value = "mainOrder", alternate = ["main_order"])
    val mainOrder: RechargeMainOrderData? = null,
    @SerializedName(value = "payOrders", alternate = ["pay_orders"])
    val payOrders: List<RechargeOrderTimeFields>? = null,
    val orderStatus: Any? = null,
    val message: String? = null,
    val msg: String? = null
)
