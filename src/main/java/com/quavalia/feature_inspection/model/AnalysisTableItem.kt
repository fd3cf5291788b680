/*
 * Holds one analysis row of dimension, observation result, interpretation and possible cause, each
 * nullable.
 */
package com.quavalia.feature_inspection.model

data class AnalysisTableItem(
    val dimension: String?,
    val observationResult: String?,
    val interpretation: String?,
    val possibleCause: String?
)
