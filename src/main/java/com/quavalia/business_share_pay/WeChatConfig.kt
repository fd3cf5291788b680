/*
 * Holds the WeChat identifiers and a process-wide IWXAPI that only init creates and registers.
 * Until init succeeds, api and appCtx stay null. It also maps the current host environment to a
 * mini program type.
 */
package com.quavalia.business_share_pay

import android.app.Application
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.tools.log.JLog
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信全局配置。
 *
 * - WECHAT_APP_ID：微信开放平台移动应用 AppID
 * - api：IWXAPI 实例（在 init(app) 中创建）
 */
object WeChatConfig {

    /** 微信开放平台移动应用 AppID */
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /** WECHAT_APP_ID 的别名 */
    const val appId = WECHAT_APP_ID

    /** 微信小程序原始 ID */
    const val WECHAT_ID = "YOUR_MINI_PROGRAM_ID"

    /**
     * Volatile makes the instance written by init visible to threads that read api later.
     */
    @Volatile
    private var _api: IWXAPI? = null

    private var _appCtx: Application? = null

    val api: IWXAPI?
        get() = _api

    /** Application 上下文 */
    val appCtx: Application?
        get() = _appCtx

    fun init(app: Application) {
        try {
            val wxApi = WXAPIFactory.createWXAPI(app, WECHAT_APP_ID, true)
            wxApi.registerApp(WECHAT_APP_ID)
            // Both fields are assigned only after registerApp returns, so an exception leaves
            // their previous values in place.
            _api = wxApi
            _appCtx = app
        } catch (e: Exception) {
            JLog.e("WeChatShare", "IWXAPI 初始化失败: ${e.message}")
        }
    }

    /**
     * 根据当前环境返回小程序类型：
     * - TEST / DEBUG → 1
     * - 其他         → 0（正式版）
     */
    fun matchMiniProgramType(): Int = when (HostConstant.currentEnv) {
        // TEST and DEBUG give 1, and every other environment gives 0; WeChatService uses this
        // unless releaseOnly is set.
        HostConstant.Env.TEST,
        HostConstant.Env.DEBUG -> 1
        else -> 0
    }
}
