package com.quavalia.feature_inspection.model

// 体质分析结果JavaBean
data class ConstitutionAnalysis(
    val mainConstitution: String?,
    val secondaryConstitution: String?,
    val healthScore: String?,
    val description: String?
)
