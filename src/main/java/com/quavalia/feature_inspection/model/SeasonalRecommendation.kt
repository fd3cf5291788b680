/*
 * Pairs an optional title with an optional list of ColoredText recommendations.
 */
package com.quavalia.feature_inspection.model

data class SeasonalRecommendation(
    val title: String?,
    val recommendations: List<ColoredText>?
)
