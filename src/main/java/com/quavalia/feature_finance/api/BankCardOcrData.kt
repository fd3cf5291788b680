package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 银行卡 OCR 返回的 data 字段。
 * 兼容 bank_card_no 与 cardNo。
 */
data class BankCardOcrData(
    @SerializedName(value = "bankCardNo", alternate = ["bank_card_no", "cardNo"])
    val bankCardNo: String? = null
)
