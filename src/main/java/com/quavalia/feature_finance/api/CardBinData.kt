/*
 * Card bin lookup result; every field is nullable and defaults to null.
 */
package com.quavalia.feature_finance.api

data class CardBinData(
    val bankName: String? = null,
    val cardType: String? = null,
    val quickPayBankAgreements: List<QuickPayBankAgreement>? = null
)
