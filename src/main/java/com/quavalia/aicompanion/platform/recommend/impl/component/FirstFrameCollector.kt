/*
 * Forwards only true values from a Boolean flow to the tracker's first-frame callback; false
 * values, or a null tracker, do nothing.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import com.quavalia.aicompanion.platform.business.media.analytics.VideoPlaybackTracker

import kotlinx.coroutines.flow.FlowCollector

internal class FirstFrameCollector(
    private val tracker: VideoPlaybackTracker?,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) tracker?.onFirstFrameRendered()
    }
}
