package com.quavalia.feature_finance.ui.webview

/**
 * Activity Result 回传模型。
 */
data class PasswordResultUi(
    val password: String,
    val randomKey: String,
    val oldPassword: String = ""
)
