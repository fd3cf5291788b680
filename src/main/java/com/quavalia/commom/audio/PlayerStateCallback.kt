/*
 * Listener that receives each new PlayerState snapshot.
 */
package com.quavalia.commom.audio

interface PlayerStateCallback {
    fun onPlayerStateChange(state: PlayerState)
}
