/*
 * Wraps an optional ReportData, so callers must null-check data before use.
 */
package com.quavalia.feature_inspection.model

data class DiagnosisReport(
    val data: ReportData?
)
