/*
 * Builds the fields merged into tracked events. platform is always "android", and userId is added
 * only when the current user's id is non-empty.
 */
package com.quavalia.commom.analytics.internal

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.model.UserManager

internal object FrameworkParams {
    private const val KEY_PLATFORM = "platform"

    const val USER_ID = "userId"
    const val PLATFORM = "android"

    fun build(): Map<String, AnalyticsValue> = buildMap {
        put(KEY_PLATFORM, AnalyticsValue.StringValue(PLATFORM))
        UserManager.user()?.id?.toString()?.takeIf { it.isNotEmpty() }
            ?.let { put(USER_ID, AnalyticsValue.StringValue(it)) }
    }
}
