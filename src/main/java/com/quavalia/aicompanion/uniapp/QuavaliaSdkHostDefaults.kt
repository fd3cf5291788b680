/*
 * Prepares QuavaliaSdk with host-built defaults on first use and pushes the logged-in token on
 * every call; the page openers call it before routing.
 */
package com.quavalia.aicompanion.uniapp

import android.content.Context
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.system.DeviceUtils

/** 宿主默认配置：按需 prepare SDK 并同步登录态，可重复调用。 */
internal object QuavaliaSdkHostDefaults {

    fun ensurePrepared(context: Context) {
        val appContext = context.applicationContext
        // Only the first call builds a config; later calls never replace one that is already
        // stored.
        if (!QuavaliaSdk.isPrepared) {
            QuavaliaSdk.prepare(
                appContext,
                QuavaliaSdkConfig(
                    env = UniAppEnvConfig.resolveEnv(),
                    platform = "android",
                    appVersion = "1.3.5",
                    deviceId = DeviceUtils.getDeviceBeanInfo().deviceId,
                ),
                AiCompanionQuavaliaSdkHooks(appContext),
            )
        }
        // 有登录态时同步 token
        if (UserManager.isLoggedIn()) {
            // With no login the token is not pushed, so any token the runtime already holds stays
            // as it is.
            QuavaliaSdk.syncTokenFromUserManager(appContext)
        }
    }
}
