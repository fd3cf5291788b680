/*
 * Holds one inspection record with its id, an optional diagnosis report and a diagnosis time
 * string.
 */
package com.quavalia.feature_inspection.model

data class InspectionItemRes(
    val id: Long,
    val diagnosisReport: DiagnosisReportRes?,
    val diagnosisTime: String
)
