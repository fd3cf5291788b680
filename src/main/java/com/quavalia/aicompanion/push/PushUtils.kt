/*
 * A process-wide holder for one pending push. PushActivity stores it, and jumpScheme opens its
 * scheme route once and clears it. splashInit is the flag PushActivity reads to decide whether to
 * start the splash.
 */
package com.quavalia.aicompanion.push

import android.text.TextUtils

import com.quavalia.commom.data.PushData
import com.quavalia.commom.tools.ARouterUtils

object PushUtils {
    private var pushData: PushData?= null

    //判断Splash是否启动
    var splashInit: Boolean = false

    fun setSchemeDataJson(data: PushData) {
        try { pushData = data } catch (e: Exception){}
    }

    fun getPushData(): PushData? { return pushData }

    fun jumpScheme() {
        // The data is cleared even when there is no scheme, so each stored push is used at most
        // once.
        if (pushData != null && !TextUtils.isEmpty(pushData?.message?.scheme)) {
            ARouterUtils.openActivity(pushData?.message?.scheme.toString()) {}
        }
        pushData = null
    }
}
