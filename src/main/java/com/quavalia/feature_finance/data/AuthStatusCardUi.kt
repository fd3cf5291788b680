package com.quavalia.feature_finance.data

/**
 * 授权卡的安全状态展示数据。
 */
data class AuthStatusCardUi(
    val title: String,
    val subtitle: String,
    val iconType: AuthStatusIconType
)
