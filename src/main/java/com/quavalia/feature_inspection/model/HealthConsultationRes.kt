/*
 * Defaults to an empty list and hasNext false when arguments are omitted.
 */
package com.quavalia.feature_inspection.model

data class HealthConsultationRes(
    val list: List<HealthConsultationItemRes> = emptyList(),
    val hasNext: Boolean = false
)
