/*
 * Event names and parameter keys for analytics calls: a travel home exposure event, three
 * recommend video playback events (start, pause and end), and keys for the params map.
 */
package com.quavalia.aicompanion.platform.core.analytics

object AnalyticsContract {

    const val TRAVEL_HOME_EXPOSE = "travel_home_expose"

    const val VIDEO_START = "recommend_video_start"
    const val VIDEO_PAUSE = "recommend_video_pause"
    const val VIDEO_END = "recommend_video_end"

    /**
     * The keys below are meant for the params map passed to AnalyticsTracker.track.
     */
    const val KEY_COMMUNITY_ID = "communityId"
    const val KEY_VIDEO_ID = "videoId"
    const val KEY_TITLE = "title"
    const val KEY_PLAY_MS = "playMs"
    const val KEY_DURATION_MS = "durationMs"
    const val KEY_IS_COMPLETE = "isComplete"
    const val KEY_PROGRESS_RATIO = "progressRatio"
}
