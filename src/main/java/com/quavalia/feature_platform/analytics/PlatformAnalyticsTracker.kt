/*
 * Maps a string event name and loose params onto a typed AnalyticsEvent and passes it to
 * AppAnalytics; only the four names in PlatformAnalyticsEvents are recognized.
 */
package com.quavalia.feature_platform.analytics

import com.quavalia.aicompanion.platform.core.analytics.AnalyticsTracker
import com.quavalia.commom.analytics.AppAnalytics
import com.quavalia.commom.analytics.event.AnalyticsEvent
import com.quavalia.commom.tools.log.JLog

private const val TAG = "PlatformAnalyticsTracker"

/**
 * platform 模块的 [AnalyticsTracker] 实现。入参是 [String] 事件名 + [Map] 参数。
 * 内部把事件映射到 [com.quavalia.commom.analytics.event.BaseAnalyticsEvent] 再走 [AppAnalytics]。
 * 未知事件名或参数不全时只打日志，不上报。
 */
class PlatformAnalyticsTracker : AnalyticsTracker {
    override fun track(eventName: String, params: Map<String, *>) {
        // TravelHomeExpose takes no params and is built directly; the video events parse params in
        // their own from and return null when a field is absent.
        val event: AnalyticsEvent? = when (eventName) {
            PlatformAnalyticsEvents.TRAVEL_HOME_EXPOSE -> TravelHomeExpose()
            PlatformAnalyticsEvents.RECOMMEND_VIDEO_START -> VideoStart.from(params)
            PlatformAnalyticsEvents.RECOMMEND_VIDEO_PAUSE -> VideoPause.from(params)
            PlatformAnalyticsEvents.RECOMMEND_VIDEO_END -> VideoEnd.from(params)
            else -> null
        }
        // Covers both unknown names and rejected params: for example, recommend_video_pause
        // lacking progressRatio is only logged, not reported.
        if (event == null) {
            JLog.w(TAG, "unknown/malformed event=$eventName params=$params")
            return
        }
        AppAnalytics.track(event)
    }
}
