package com.quavalia.feature_session.data

/**
 * 卡片信息组
 */
data class CardInfoGroupItem(
    val groupTitle: String,
    val info: List<CardInfoItem> = emptyList()
)
