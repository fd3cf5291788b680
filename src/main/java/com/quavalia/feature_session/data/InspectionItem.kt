package com.quavalia.feature_session.data

/**
 * 巡检项信息
 */
data class InspectionItem(
    val title: String,
    val recordId: String
)
