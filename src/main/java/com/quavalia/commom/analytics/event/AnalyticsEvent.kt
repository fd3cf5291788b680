package com.quavalia.commom.analytics.event

/**
 * 接入事件 —— 业务方在 App 侧继承 [BaseAnalyticsEvent] 声明具体事件
 */
interface AnalyticsEvent {

    /**
     * 事件名
     */
    val name: String

    /**
     * 事件入参
     */
    fun params(): Map<String, AnalyticsValue>
}
