package com.quavalia.aicompanion.platform.core.analytics

/** The tracker before init: drops every event. */
object NoOpAnalyticsTracker : AnalyticsTracker {
    override fun track(eventName: String, params: Map<String, Any?>) = Unit
}
