/*
 * Start-of-playback event for a recommended video holding ids, title and total duration, with no
 * play time or progress. from parses tracker params, and businessParams writes them back under the
 * same keys.
 */
package com.quavalia.feature_platform.analytics

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/**
 * 推荐视频开始播放埋点。事件名：`recommend_video_start`
 */
class VideoStart(
    private val communityId: String,
    private val videoId: String,
    private val title: String,
    private val durationMs: Long,
) : BaseAnalyticsEvent(PlatformAnalyticsEvents.RECOMMEND_VIDEO_START) {

    override fun businessParams(): Map<String, AnalyticsValue> = mapOf(
        "communityId" to AnalyticsValue.StringValue(communityId),
        "videoId" to AnalyticsValue.StringValue(videoId),
        "title" to AnalyticsValue.StringValue(title),
        "durationMs" to AnalyticsValue.LongValue(durationMs),
    )

    companion object {
        // Requires all four keys; the first one whose helper yields null makes the whole result
        // null, so params without durationMs produce no event.
        fun from(params: Map<String, Any?>): VideoStart? {
            val communityId = params.stringOrNull("communityId") ?: return null
            val videoId = params.stringOrNull("videoId") ?: return null
            val title = params.stringOrNull("title") ?: return null
            val durationMs = params.longOrNull("durationMs") ?: return null
            return VideoStart(communityId, videoId, title, durationMs)
        }
    }
}
