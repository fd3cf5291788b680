/*
 * Reports each emitted playback state to the tracker as a transition from the previous state, then
 * stores it in the shared ref.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import com.quavalia.aicompanion.platform.business.media.analytics.VideoPlaybackTracker
import com.quavalia.aicompanion.platform.core.media.PlaybackState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector(
    private val tracker: VideoPlaybackTracker?,
    private val prev: Ref.ObjectRef<PlaybackState>,
) : FlowCollector<PlaybackState> {
    override suspend fun emit(newState: PlaybackState) {
        // The ref is updated even when the tracker is null. Its creator supplies the first
        // "previous" state.
        tracker?.onPlaybackStateChanged(prev.element, newState)
        prev.element = newState
    }
}
