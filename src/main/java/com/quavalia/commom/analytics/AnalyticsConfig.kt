package com.quavalia.commom.analytics

import android.content.Context
import com.quavalia.commom.analytics.internal.channel.ChannelProvider

/**
 * 分析模块初始化配置
 *
 * @param appId   友盟 AppKey
 * @param channel 渠道号
 * @param debug   是否开启 SDK 日志
 */
data class AnalyticsConfig(
    val appId: String,
    val channel: String,
    val debug: Boolean,
) {
    companion object {
        /**
         * channel is read from the context on each call, and SDK logging is always off here.
         */
        fun default(context: Context): AnalyticsConfig = AnalyticsConfig(
            // 建议改为 BuildConfig.UMENG_APP_KEY，用 local.properties 注入，不提交仓库
            appId   = "YOUR_UMENG_APP_KEY",
            channel = ChannelProvider.read(context),
            debug   = false,
        )
    }
}
