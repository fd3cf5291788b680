package com.quavalia.feature_session.data

/**
 * 卡片信息项
 */
data class CardInfoItem(
    val lable: String,
    val subLable: String
)
