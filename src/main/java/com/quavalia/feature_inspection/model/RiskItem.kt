package com.quavalia.feature_inspection.model

/**
 * 风险项数据类
 */
data class RiskItem(
    val item: String?,
    val description: String?
)
