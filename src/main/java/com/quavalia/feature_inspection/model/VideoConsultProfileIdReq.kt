/*
 * Names a patient profile; clientIp falls back to the loopback address unless the caller passes
 * one.
 */
package com.quavalia.feature_inspection.model

data class VideoConsultProfileIdReq(
    val profileId: String,
    val clientIp: String="127.0.0.1"
)
