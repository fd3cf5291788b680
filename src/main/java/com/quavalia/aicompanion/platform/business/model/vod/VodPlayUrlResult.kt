/*
 * Carries a video's playback URL and stream details, serializable with kotlinx.serialization.
 */
package com.quavalia.aicompanion.platform.business.model.vod

import kotlinx.serialization.Serializable

/**
 * Defaults let payloads that omit fields still decode; the stream details stay null when absent.
 */
@Serializable
data class VodPlayUrlResult(
    val contentId: Long = 0,
    val aliyunVideoId: String = "",
    val definition: String? = null,
    val format: String? = null,
    val width: Long? = null,
    val height: Long? = null,
    val bitrate: String? = null,
    val playUrl: String = "",
    val expireTime: String? = null,
)
