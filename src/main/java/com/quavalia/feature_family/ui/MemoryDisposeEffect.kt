/*
 * Cleanup result for a Compose DisposableEffect. On dispose it releases the record tool first,
 * then stops and releases the MediaPlayer that the shared state holds at that moment.
 */
package com.quavalia.feature_family.ui

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.quavalia.commom.record.RecordTool

internal class MemoryDisposeEffect(
    private val recordTool: RecordTool,
    currentMediaPlayerState: MutableState<MediaPlayer?>,
) : DisposableEffectResult {

    /**
     * This is a delegated read of the state, so dispose uses the player that is current at
     * disposal, not the one present at construction.
     */
    private val currentMediaPlayer by currentMediaPlayerState

    override fun dispose() {
        recordTool.release()
        // If stop throws, release still runs. Exceptions are only printed, so dispose never
        // throws.
        try {
            currentMediaPlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            currentMediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
