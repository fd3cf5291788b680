/*
 * Describes the live screen as exactly one of four states. Either rooms are loading, the room list
 * is empty, loading failed and may be retried, or rooms are ready with the selected room and its
 * playback.
 */
package com.quavalia.aicompanion.platform.live.impl

import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom

internal sealed interface LiveUiState {

    data object Loading : LiveUiState

    /**
     * Playback is null while it is loading and after a failed fetch for the current room.
     */
    data class RoomsReady(
        val rooms: List<LiveRoom>,
        val currentRoomId: Long?,
        val playback: LivePlayback?,
        val playbackLoading: Boolean,
    ) : LiveUiState

    data object Empty : LiveUiState

    data class Failed(
        val message: String,
        val canRetry: Boolean,
    ) : LiveUiState
}
