package com.quavalia.commom.analytics

import android.content.Context
import com.quavalia.commom.analytics.event.AnalyticsEvent
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.internal.AnalyticsBackend
import com.quavalia.commom.analytics.internal.AnalyticsPipeline
import com.quavalia.commom.analytics.internal.umeng.UmengBackend
import com.quavalia.commom.tools.log.JLog

/**
 * 埋点模块对外唯一入口
 *
 * 两种使用方式：
 *
 * 1. 业务侧（推荐）：定义类型安全的 sealed class 事件类，
 *    实现 AnalyticsEvent 接口，再通过 track(event) 上报。
 *
 * 2. 快速调试：直接传字符串，无需定义事件类。
 *    适合临时排查、或参数结构简单的一次性埋点。
 *
 * 初始化示例（Application.onCreate 中）：
 *
 * AppAnalytics.init(this)
 */
object AppAnalytics {

    private const val TAG = "AppAnalytics"

    /**
     * 初始化埋点模块
     *
     * @param context Application Context
     * @param config  配置对象，默认使用 [AnalyticsConfig.default]
     */
    fun init(context: Context, config: AnalyticsConfig = AnalyticsConfig.default(context)) {
        // A blank appId returns before any backend is built, so the pipeline is never marked
        // initialized.
        if (config.appId.isBlank()) {
            JLog.e(TAG, "UMENG_APP_KEY is empty, analytics disabled")
            return
        }
        val backend = UmengBackend(context, config)
        // The backend is initialized before the pipeline receives it.
        backend.init(context, config)
        AnalyticsPipeline.markInitialized(backend)
    }

    // ── 上报入口 ──────────────────────────────────────────────────────────────

    /**
     * 业务侧主推：传入类型安全的事件对象（sealed class 实例）
     */
    fun track(event: AnalyticsEvent) {
        // params() is called again on every track call.
        AnalyticsPipeline.dispatch(event.name, event.params())
    }

    /**
     * 快速调试入口：直接传字符串事件名，无需定义事件类
     *
     * 适合临时排查或一次性埋点。推荐在正式版本前替换为 sealed class 事件类调用。
     *
     * 使用示例：
     *   AppAnalytics.track("home_tab_switch")
     */
    fun track(eventName: String, params: Map<String, AnalyticsValue> = emptyMap()) {
        AnalyticsPipeline.dispatch(eventName, params)
    }

    // ── 后端替换 ───────────────────────────────────────────

    internal fun replaceBackend(backend: AnalyticsBackend) {
        // Being internal, only this module can swap the backend.
        AnalyticsPipeline.replaceBackend(backend)
    }
}
