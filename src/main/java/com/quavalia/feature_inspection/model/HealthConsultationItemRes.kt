/*
 * One consultation record; only id is required, and every other field may be null.
 */
package com.quavalia.feature_inspection.model

data class HealthConsultationItemRes(
    val id: String,
    val userId: String?,
    val time: String?,
    val chiefComplaint: String?,
    val summary: String?,
    val advice: String?
)
