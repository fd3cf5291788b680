/*
 * Defines the app launch analytics event, which is named by APP_LAUNCH and carries no business
 * parameters.
 */
package com.quavalia.aicompanion.analytics

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

class AppLaunch : BaseAnalyticsEvent(AppAnalyticsEvents.APP_LAUNCH) {
    override fun businessParams(): Map<String, AnalyticsValue> = emptyMap()
}
