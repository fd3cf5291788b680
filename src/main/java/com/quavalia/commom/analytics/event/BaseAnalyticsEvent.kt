package com.quavalia.commom.analytics.event

import com.quavalia.commom.analytics.internal.FrameworkParams

/**
 * 事件基类。子类提供事件名与业务入参,框架通用字段由基类合并。
 *
 * 用法:
 * ```
 * class CardEvent(id: String) : BaseAnalyticsEvent("custom_cardOpen") {
 *
 *     override fun businessParams(): Map<String, AnalyticsValue> = mapOf(
 *         "custom_articleID" to AnalyticsValue.of(id)
 *     )
 * }
 * ```
 */
abstract class BaseAnalyticsEvent(
    final override val name: String,
) : AnalyticsEvent {

    /** 返回事件专属入参;框架通用字段由基类自动注入。 */
    protected abstract fun businessParams(): Map<String, AnalyticsValue>

    /**
     * Framework fields win on duplicate keys, so a business "platform" entry becomes "android".
     * userId is added only for a non-empty user id.
     */
    final override fun params(): Map<String, AnalyticsValue> {
        return businessParams() + FrameworkParams.build()
    }
}
