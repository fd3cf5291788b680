/*
 * Wraps an optional DiagnosisLabelRes; the label and each of its fields may be null.
 */
package com.quavalia.feature_inspection.model

data class DiagnosisReportRes(
    val label: DiagnosisLabelRes?
)
