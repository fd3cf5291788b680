/*
 * Holds each report section in its own field, with no logic beyond data class equality and copy.
 */
package com.quavalia.feature_inspection.model

/**
 * Every field is nullable, so callers must handle any missing section.
 */
data class ReportData(
    val userInfo: UserInfo?,
    val constitutionAnalysis: ConstitutionAnalysis?,
    val seasonalRecommendation: SeasonalRecommendation?,
    val commonManifestations: CommonManifestations?,
    val tongueFaceAnalysis: TongueFaceAnalysis?,
    val diagnosisCommentary: TitleContent?,
    val riskWarning: RiskWarning?,
    val conditioningSuggestions: ConditioningSuggestions?
)
