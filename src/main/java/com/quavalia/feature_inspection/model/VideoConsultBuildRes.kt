/*
 * Response holding the non-null h5Url string for a video consultation.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultBuildRes(
    val h5Url: String
)
