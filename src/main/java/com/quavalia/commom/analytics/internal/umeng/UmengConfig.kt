package com.quavalia.commom.analytics.internal.umeng

import android.content.Context
import com.umeng.commonsdk.UMConfigure

/** Umeng's two-step start: preInit before privacy consent, init (phone device type) after it. */
object UmengConfig {
    fun preInit(context: Context, appKey: String, channel: String) {
        UMConfigure.preInit(context, appKey, channel)
    }

    fun init(context: Context, appKey: String, channel: String) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
