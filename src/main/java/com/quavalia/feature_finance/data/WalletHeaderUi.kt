package com.quavalia.feature_finance.data

/** 钱包卡片 */
data class WalletHeaderUi(
    val displayName: String = "—",
    val isOpened: Boolean = false,
    val balanceText: String = "0.00",
    val couponText: String = "0张"
)
