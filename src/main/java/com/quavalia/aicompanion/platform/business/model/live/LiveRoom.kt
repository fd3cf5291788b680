/*
 * Carries one live room's id, name, stream play state, current program and cover URLs.
 */
package com.quavalia.aicompanion.platform.business.model.live

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding accept input that omits any field.
 */
@Serializable
data class LiveRoom(
    val roomId: Long = 0L,
    val roomName: String? = null,
    /**
     * 播放流状态
     */
    val playState: String? = null,
    val currentProgramName: String? = null,
    val roomCoverUrl: String? = null,
    val coverUrl: String? = null
)
