/*
 * Fields sent to add a new patient profile; all are non-null strings.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultMemAddReq(
    val name: String,
    val gender: String,
    val birthday: String,
    val identityCard: String,
)
