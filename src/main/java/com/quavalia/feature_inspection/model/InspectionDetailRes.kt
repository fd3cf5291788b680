/*
 * Every field is nullable, so callers must null-check id, userId and diagnosisReport.
 */
package com.quavalia.feature_inspection.model

data class InspectionDetailRes(
    val id: Long?,
    val userId: Long?,
    val diagnosisReport: DiagnosisReport?,
)
