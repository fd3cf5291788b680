/*
 * Video consultation details; every field, including age, is a nullable string.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultDetailRes(
    val profileName: String?,
    val profileAge: String?,
    val profileGenderText: String?,
    val consultTime: String?,
    val doctorName: String?,
    val prescriptionImageUrl: String?,
    val summaryInfo: String?
)
