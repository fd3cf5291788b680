/*
 * Holds the event names that PlatformAnalyticsTracker switches on and that each event class passes
 * to BaseAnalyticsEvent, so both sides share one spelling.
 */
package com.quavalia.feature_platform.analytics

/**
 * 平台页面埋点事件名。
 *
 * - [RECOMMEND_VIDEO_START]：推荐视频开始播放。
 * - [RECOMMEND_VIDEO_PAUSE]：推荐视频暂停。
 * - [RECOMMEND_VIDEO_END]：推荐视频播放终止。
 */
internal object PlatformAnalyticsEvents {
    const val TRAVEL_HOME_EXPOSE = "travel_home_expose"
    const val RECOMMEND_VIDEO_START = "recommend_video_start"
    const val RECOMMEND_VIDEO_PAUSE = "recommend_video_pause"
    const val RECOMMEND_VIDEO_END = "recommend_video_end"
}
