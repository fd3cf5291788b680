package com.quavalia.feature_finance.api

/**
 * 快捷支付银行协议。
 */
data class QuickPayBankAgreement(
    val protocolNo: String? = null,
    val agreementName: String? = null,
    val agreementUrl: String? = null
)
