package com.quavalia.feature_inspection.model

/**
 * 风险预警数据类
 */
data class RiskWarning(
    val title: String?,
    val risks: List<RiskItem>?
)
