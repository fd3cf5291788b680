/*
 * Gates events and forwards them to the current backend. dispatch drops every event until
 * markInitialized has run and the privacy agreement is accepted, and it also drops events with no
 * user id. Otherwise it merges in the framework fields and calls track. The backend and the
 * initialized flag are volatile, so a swap made on one thread is seen by dispatching threads.
 */
package com.quavalia.commom.analytics.internal

import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog

internal object AnalyticsPipeline {
    private const val TAG = "AnalyticsPipeline"

    @Volatile
    private var initialized = false

    @Volatile
    private var backend: AnalyticsBackend = NoOpBackend

    fun markInitialized(backend: AnalyticsBackend) {
        AnalyticsPipeline.backend = backend
        initialized = true
    }

    internal fun replaceBackend(backend: AnalyticsBackend) {
        AnalyticsPipeline.backend = backend
    }

    fun dispatch(eventName: String, eventParams: Map<String, AnalyticsValue?>) {
        if (!initialized || !PrivacyAgreement.hasAgreed()) return
        if (UserManager.user()?.id?.toString().isNullOrEmpty()) {
            JLog.w(TAG, "drop $eventName: userId is empty")
            return
        }
        // Any exception from building params or from track is logged, not thrown to the caller.
        runCatching {
            // 合并框架通用字段,并剔除值为 null 的入参
            val merged = (eventParams + FrameworkParams.build())
                .mapNotNull { (key, value) -> value?.let { key to it } }
                .toMap()
            backend.track(eventName, merged)
        }
            .onFailure { JLog.e(TAG, it, "track $eventName failed") }
    }
}
