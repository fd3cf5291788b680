/*
 * The balance is typed Any, so callers must check its runtime type, such as Double or String.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

data class CashAccountData(
    // 接口字段拼写为 blance，这里兼容 balance
    @SerializedName(value = "blance", alternate = ["balance"])
    val blance: Any? = null
)
