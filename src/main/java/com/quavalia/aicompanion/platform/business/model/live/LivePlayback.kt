/*
 * Holds seven optional strings describing live playback addresses and state, serializable with
 * kotlinx.serialization.
 */
package com.quavalia.aicompanion.platform.business.model.live

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input that omits any of these keys.
 */
@Serializable
data class LivePlayback(
    val playUrl: String? = null,
    val playbackType: String? = null,
    val flvUrl: String? = null,
    val hlsUrl: String? = null,
    val rtmpUrl: String? = null,
    val playState: String? = null,
    val reasonCode: String? = null
)
