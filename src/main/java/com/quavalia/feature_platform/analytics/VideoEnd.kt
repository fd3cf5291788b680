/*
 * Describes the end of a recommended video's playback as a typed event carrying ids, title, played
 * and total duration, progress ratio and a completion flag. from builds it out of loose tracker
 * params, and businessParams turns the fields back into typed AnalyticsValue entries under the
 * same keys.
 */
package com.quavalia.feature_platform.analytics

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/**
 * 播放终止埋点。事件名：`recommend_video_end`
 */
class VideoEnd(
    private val communityId: String,
    private val videoId: String,
    private val title: String,
    private val playMs: Long,
    private val durationMs: Long,
    private val progressRatio: Double,
    private val isComplete: Boolean,
) : BaseAnalyticsEvent(PlatformAnalyticsEvents.RECOMMEND_VIDEO_END) {

    override fun businessParams(): Map<String, AnalyticsValue> = mapOf(
        "communityId" to AnalyticsValue.StringValue(communityId),
        "videoId" to AnalyticsValue.StringValue(videoId),
        "title" to AnalyticsValue.StringValue(title),
        "playMs" to AnalyticsValue.LongValue(playMs),
        "durationMs" to AnalyticsValue.LongValue(durationMs),
        "progressRatio" to AnalyticsValue.DoubleValue(progressRatio),
        "isComplete" to AnalyticsValue.BooleanValue(isComplete),
    )

    companion object {
        // Reads each field in order and returns null at the first missing or unreadable one, so a
        // map lacking only isComplete yields no event; nothing checks that progressRatio matches
        // playMs divided by durationMs.
        fun from(params: Map<String, Any?>): VideoEnd? {
            val communityId = params.stringOrNull("communityId") ?: return null
            val videoId = params.stringOrNull("videoId") ?: return null
            val title = params.stringOrNull("title") ?: return null
            val playMs = params.longOrNull("playMs") ?: return null
            val durationMs = params.longOrNull("durationMs") ?: return null
            val progressRatio = params.doubleOrNull("progressRatio") ?: return null
            val isComplete = params.booleanOrNull("isComplete") ?: return null
            return VideoEnd(communityId, videoId, title, playMs, durationMs, progressRatio, isComplete)
        }
    }
}
