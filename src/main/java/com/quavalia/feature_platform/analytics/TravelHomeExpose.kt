/*
 * Home-page exposure event with no business fields, so it reports only what BaseAnalyticsEvent
 * adds for its event name.
 */
package com.quavalia.feature_platform.analytics

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/**
 * 旅游首页曝光埋点。事件名：`travel_home_expose`，无业务参数。
 */
class TravelHomeExpose : BaseAnalyticsEvent(PlatformAnalyticsEvents.TRAVEL_HOME_EXPOSE) {
    override fun businessParams(): Map<String, AnalyticsValue> = emptyMap()
}
