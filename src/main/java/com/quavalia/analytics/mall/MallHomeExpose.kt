/*
 * Defines the mall home exposure event, whose single business parameter is from, stored under
 * KEY_FROM as a string value.
 */
package com.quavalia.analytics.mall

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/** 商城首页曝光埋点事件。 */
class MallHomeExpose(
    private val from: String,
) : BaseAnalyticsEvent(MallAnalyticsEvents.MALL_HOME_EXPOSE) {
    override fun businessParams(): Map<String, AnalyticsValue> = mapOf(
        MallAnalyticsEvents.KEY_FROM to AnalyticsValue.StringValue(from),
    )
}
