/*
 * Receiver for named analytics events; params default to an empty map and may hold null values.
 */
package com.quavalia.aicompanion.platform.core.analytics

interface AnalyticsTracker {
    fun track(eventName: String, params: Map<String, Any?> = emptyMap())
}
