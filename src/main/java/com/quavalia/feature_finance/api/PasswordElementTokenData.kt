package com.quavalia.feature_finance.api

/**
 * 申请键盘插件 token 接口返回体。
 */
data class PasswordElementTokenData(
    val mchId: String? = null,
    val userId: String? = null,
    val passwordElementToken: String? = null,
    val env: String? = null,
    val keyboardUrl: String? = null,
    val retCode: String? = null,
    val retMsg: String? = null
)
