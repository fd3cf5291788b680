/*
 * Groups optional tongue and face images with analysis table rows.
 */
package com.quavalia.feature_inspection.model

data class TongueFaceAnalysis(
    val title: String?,
    val tongueImage: MediaList?,
    val faceImage: MediaList?,
    val analysisTable: List<AnalysisTableItem>?,
)
