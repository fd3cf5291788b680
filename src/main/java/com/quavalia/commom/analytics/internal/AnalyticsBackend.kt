/*
 * Sets out what a concrete analytics sink must implement. Of these members, AnalyticsPipeline only
 * ever calls track.
 */
package com.quavalia.commom.analytics.internal

import android.content.Context
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue

/** 统计 backend。 */
internal interface AnalyticsBackend {
    val id: String

    fun init(context: Context, config: AnalyticsConfig)
    /**
     * The pipeline passes params with null values already removed.
     */
    fun track(eventName: String, params: Map<String, AnalyticsValue>)
    fun setUserId(userId: String?)
    fun flush()
}
