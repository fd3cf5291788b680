/*
 * Response wrapper; cashAccount stays null when neither JSON key is present.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

data class CashAccountBalanceData(
    // 兼容 cash_account
    @SerializedName(value = "cashAccount", alternate = ["cash_account"])
    val cashAccount: CashAccountData? = null
)
