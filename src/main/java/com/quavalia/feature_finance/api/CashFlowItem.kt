package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/** 后台多为 camelCase；兼容 snake_case 与 id 字段名 */
data class CashFlowItem(
    @SerializedName(value = "flowId", alternate = ["flow_id", "id"])
    val flowId: String? = null,
    val direction: String? = null,
    val amount: Any? = null,
    @SerializedName(value = "bizTypeDesc", alternate = ["biz_type_desc"])
    val bizTypeDesc: String? = null,
    val remark: String? = null,
    @SerializedName(value = "createTime", alternate = ["create_time"])
    val createTime: String? = null,
)
