/*
 * Cleanup result for a Compose DisposableEffect that stops the floating window manager on dispose,
 * but only when an activity was given.
 */
package com.quavalia.feature_family.ui

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import com.quavalia.commom.audio.FloatingWindowManager

internal class SongDisposeEffect(
    private val activity: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        activity?.let {
            FloatingWindowManager.stop()
        }
    }
}
