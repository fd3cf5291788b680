/*
 * Nullable suggestion, possible disease and detail texts for a consultation.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultDetailSummary(
    val suggestion: String?,
    val possible_disease: String?,
    val suggestion_detail: String?,
)
