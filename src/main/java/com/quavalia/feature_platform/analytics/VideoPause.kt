/*
 * Pause event for a recommended video, carrying the same fields as VideoEnd minus the completion
 * flag. from parses it from tracker params, and businessParams emits each field under the key it
 * was read from.
 */
package com.quavalia.feature_platform.analytics

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/**
 * 推荐视频暂停埋点。事件名：`recommend_video_pause`
 */
class VideoPause(
    private val communityId: String,
    private val videoId: String,
    private val title: String,
    private val playMs: Long,
    private val durationMs: Long,
    private val progressRatio: Double,
) : BaseAnalyticsEvent(PlatformAnalyticsEvents.RECOMMEND_VIDEO_PAUSE) {

    /**
     * These keys must stay identical to the ones read in from, or a round trip through the tracker
     * would report under different names.
     */
    override fun businessParams(): Map<String, AnalyticsValue> = mapOf(
        "communityId" to AnalyticsValue.StringValue(communityId),
        "videoId" to AnalyticsValue.StringValue(videoId),
        "title" to AnalyticsValue.StringValue(title),
        "playMs" to AnalyticsValue.LongValue(playMs),
        "durationMs" to AnalyticsValue.LongValue(durationMs),
        "progressRatio" to AnalyticsValue.DoubleValue(progressRatio),
    )

    companion object {
        // Stops at the first key whose helper yields null and returns null, which makes
        // PlatformAnalyticsTracker log instead of report; all six keys are required.
        fun from(params: Map<String, Any?>): VideoPause? {
            val communityId = params.stringOrNull("communityId") ?: return null
            val videoId = params.stringOrNull("videoId") ?: return null
            val title = params.stringOrNull("title") ?: return null
            val playMs = params.longOrNull("playMs") ?: return null
            val durationMs = params.longOrNull("durationMs") ?: return null
            val progressRatio = params.doubleOrNull("progressRatio") ?: return null
            return VideoPause(communityId, videoId, title, playMs, durationMs, progressRatio)
        }
    }
}
