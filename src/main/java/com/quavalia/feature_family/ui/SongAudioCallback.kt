/*
 * Copies each player state change into a caller-owned Compose state, so UI reading that state
 * follows the player. Until the first callback the state keeps the caller's initial value.
 */
package com.quavalia.feature_family.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.quavalia.commom.audio.PlayerState
import com.quavalia.commom.audio.PlayerStateCallback

internal class SongAudioCallback(
    playerStateState: MutableState<PlayerState?>,
) : PlayerStateCallback {

    private var playerState by playerStateState

    override fun onPlayerStateChange(state: PlayerState) {
        playerState = state
    }
}
