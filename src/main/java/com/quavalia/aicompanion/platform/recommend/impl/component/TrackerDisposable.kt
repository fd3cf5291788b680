/*
 * Calls the tracker's onDispose when Compose disposes the effect that returned this result; with a
 * null tracker, disposal does nothing.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.runtime.DisposableEffectResult

import com.quavalia.aicompanion.platform.business.media.analytics.VideoPlaybackTracker

internal class TrackerDisposable(
    private val tracker: VideoPlaybackTracker?,
) : DisposableEffectResult {
    override fun dispose() {
        tracker?.onDispose()
    }
}
