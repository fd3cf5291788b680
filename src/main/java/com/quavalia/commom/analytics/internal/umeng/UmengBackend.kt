/*
 * Implements AnalyticsBackend on top of MobclickAgent. init runs UmengConfig.preInit and then init
 * with the config's appId and channel, using its own arguments, while track uses the context given
 * to the constructor. track turns each parameter map into a plain map and sends it as one event.
 * setUserId and flush have empty bodies here.
 */
package com.quavalia.commom.analytics.internal.umeng

import android.content.Context
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.internal.AnalyticsBackend
import com.quavalia.commom.tools.log.JLog
import com.umeng.analytics.MobclickAgent

/**
 * 友盟实现：onEventObject，过滤 SDK 保留键。
 */
class UmengBackend(
    private val context: Context,
    private val config: AnalyticsConfig
) : AnalyticsBackend {

    override val id: String = "umeng"

    override fun init(context: Context, config: AnalyticsConfig) {
        UmengConfig.preInit(context, config.appId, config.channel)
        UmengConfig.init(context, config.appId, config.channel)
    }

    override fun track(eventName: String, params: Map<String, AnalyticsValue>) {
        val cleaned = sanitize(params)
        // Exceptions from the SDK call are caught and logged with the event name, so an SDK
        // failure does not reach the caller of track.
        runCatching { MobclickAgent.onEventObject(context, eventName, cleaned) }
            .onFailure { e -> JLog.e(TAG, e, "onEventObject failed: $eventName") }
    }

    override fun setUserId(userId: String?) {
    }

    override fun flush() {
    }

    private fun sanitize(params: Map<String, AnalyticsValue>): Map<String, Any> {
        val out = HashMap<String, Any>(params.size)
        // Drops any key in RESERVED_KEYS or starting with "_", so {"channel": "x", "_a": 1,
        // "level": 3} sends only "level".
        params.forEach { (k, v) ->
            if (k in RESERVED_KEYS || k.startsWith("_")) return@forEach
            out[k] = v.toUmengValue()
        }
        return out
    }

    /**
     * Strings and numbers pass through unchanged; booleans become Longs, so true is sent as 1L and
     * false as 0L.
     */
    private fun AnalyticsValue.toUmengValue(): Any = when (this) {
        is AnalyticsValue.StringValue -> value
        is AnalyticsValue.IntValue -> value
        is AnalyticsValue.LongValue -> value
        is AnalyticsValue.FloatValue -> value
        is AnalyticsValue.DoubleValue -> value
        is AnalyticsValue.BooleanValue -> if (value) 1L else 0L
    }

    private companion object {
        private const val TAG = "UmengBackend"

        /**
         * Matching in sanitize is exact and case-sensitive, so "Channel" is kept while "channel"
         * is dropped.
         */
        private val RESERVED_KEYS = setOf(
            "id", "ts", "du", "ds", "duration", "pn",
            "token", "device_name", "device_model", "device_brand",
            "country", "city", "channel", "province", "appkey",
            "app_version", "access", "launch", "type"
        )
    }
}
