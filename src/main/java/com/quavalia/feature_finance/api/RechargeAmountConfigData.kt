/*
 * Wraps the optional list of recharge amount options, null when absent.
 */
package com.quavalia.feature_finance.api

data class RechargeAmountConfigData(
    val amounts: List<RechargeAmountOptionDto>? = null
)
