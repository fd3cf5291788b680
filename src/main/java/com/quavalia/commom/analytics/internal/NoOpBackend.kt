/*
 * Default backend that AnalyticsPipeline holds until markInitialized or replaceBackend installs
 * another. Every call returns without doing anything, so events dispatched to it are discarded.
 */
package com.quavalia.commom.analytics.internal

import android.content.Context
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue

/**
 * 兜底 backend。
 */
internal object NoOpBackend : AnalyticsBackend {
    override val id: String = "noop"

    override fun init(context: Context, config: AnalyticsConfig) {}
    override fun track(eventName: String, params: Map<String, AnalyticsValue>) {}
    override fun setUserId(userId: String?) {}
    override fun flush() {}
}
