/*
 * Holds the event name strings used by the app's analytics event classes.
 */
package com.quavalia.aicompanion.analytics

object AppAnalyticsEvents {
    const val APP_LAUNCH = "app_launch"
}
