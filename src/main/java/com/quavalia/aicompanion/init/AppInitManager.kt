/*
 * Sets up the app's SDKs and infrastructure in two stages. initBeforePrivacyConsent runs under a
 * lock and brings up only local pieces: logging, routing, storage, crash capture, the cashier exit
 * action, screen density and activity tracking. initAfterPrivacyConsent first starts network, push
 * and WeChat in parallel. It then runs analytics, remote logging, login, UniApp and platform setup
 * one after another. Each stage records success in a volatile flag, so later calls return at once,
 * and nothing here checks that the first stage ran before the second.
 */
package com.quavalia.aicompanion.init

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.SystemClock

import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.tools.ARouterUtils
import com.igexin.sdk.PushManager
import com.quavalia.aicompanion.analytics.ColdStartLaunchReporter
import com.quavalia.aicompanion.crash.CrashHandler
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkHostDefaults
import com.quavalia.aicompanion.uniapp.UniAppServiceImpl
import com.quavalia.aicompanion.util.AppDensityUtil
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.commom.CommonInit
import com.quavalia.commom.analytics.AppAnalytics
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.commom.service.UniAppGateway
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ActivityUtils
import com.quavalia.commom.tools.log.ALiLogHelper
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.log.logD
import com.quavalia.commom.tools.log.logE
import com.quavalia.commom.tools.media.MediaCacheUtils
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.ui.cashier.cashierSafeHttpUrl
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import com.quavalia.feature_login.ELoginManager
import com.quavalia.feature_platform.utils.PlatformInit

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 应用初始化管理器
 * 采用分层初始化策略：
 * 1. beforePrivacy: 必须在隐私同意前完成的初始化（无网络请求、无数据收集）
 * 2. afterPrivacy: 隐私协议同意后的初始化（涉及网络、推送、登录所需基础设施）
 */
object AppInitManager {
    private const val TAG = "AppInitManager"

    // 双重检查防止重复初始化
    @Volatile
    private var beforePrivacyInitDone = false

    /**
     * Set only after every step of the second stage returns, so a failure leaves it false and the
     * next call repeats the whole stage.
     */
    @Volatile
    private var afterPrivacyInitDone = false

    /**
     * Read and written only in initCashierExitActions, which is reached only under the lock in the
     * first stage; it keeps the exit action from being registered twice.
     */
    private var cashierExitActionsRegistered: Boolean = false

    /**
     * 隐私协议同意前初始化
     * - 不包含任何网络请求、数据收集相关逻辑
     */
    fun initBeforePrivacyConsent(application: Application) {
        // Lock-free fast path: the volatile read shows a completion flag set by another thread
        // without taking the lock.
        if (beforePrivacyInitDone) {
            return
        }
        // Rechecked under the lock because two threads can both pass the first check; only the
        // first one to enter runs the sequence.
        synchronized(this) {
            if (beforePrivacyInitDone) return
            val start = SystemClock.elapsedRealtime()
            try {
                // --- 以下组件无网络请求/无数据收集逻辑 ---
                // 日志：先轻量初始化，隐私同意后再启用远程上报。
                JLog.init(false, false)
                initARouter(application)
                initMMKV(application)
                initCrashHandler(application)
                initCashierExitActions()
                DeviceUtils.init(application)
                // A phone with smallestScreenWidthDp 360 gets the 375 adaptation. A tablet at 800
                // gets it in portrait but skips it in landscape, and a TV always skips it.
                if (shouldUsePhoneDensityAdaptation(application)) {
                    AppDensityUtil.setDensity(application, 375f)
                    JLog.i(TAG, "启用手机密度适配: width=375")
                } else {
                    JLog.i(TAG, "跳过手机密度适配，使用大屏/TV默认密度")
                }
                ActivityUtils.init(application)
                strictMode()
                // 媒体缓存异步初始化
                MediaCacheUtils.initAsync(application)
                // initARouter, initMMKV and initCrashHandler swallow their own exceptions, so only
                // a throw from one of the other steps leaves this flag false.
                beforePrivacyInitDone = true
            } catch (e: Exception) {
                JLog.e(TAG, "initBeforePrivacyConsent error", e)
                // Rethrown so the caller sees the failure; a retry runs every step again,
                // including JLog.init.
                throw e
            }
        }
    }

    /**
     * 隐私协议同意后初始化
     * - 初始化涉及网络请求、推送、登录所需基础设施的组件
     */
    suspend fun initAfterPrivacyConsent(application: Application) {
        if (afterPrivacyInitDone) {
            return
        }
        synchronized(this) {
            if (afterPrivacyInitDone) return
        }
        // --- 以下组件涉及网络请求或数据收集 ---
        val start = SystemClock.elapsedRealtime()
        try {
            // 三个 SDK 并行初始化
            coroutineScope {
                val initJobs = listOf(
                    async { initNetwork(application) },
                    async { initGeTui(application) },
                    async { initWeChat(application) }
                )
                initJobs.awaitAll()
            }

            // 以下为业务 SDK 初始化（行为分析、日志上报、登录模块）
            EidNfcConfigManager.refreshAsync()
            AppAnalytics.init(application)
            // The log producer is set up and the log store uploaded before remote logging is
            // switched on.
            ALiLogHelper.initProducer(application)
            ALiLogHelper.upLogStore()
            JLog.enableRemoteLogging()
            initLogin(application)
            initUniAppSdk(application)
            PlatformInit.init(application)
            ColdStartLaunchReporter.start()
            // Reached only when every call above returned without throwing.
            synchronized(this) {
                afterPrivacyInitDone = true
            }
        } catch (e: Exception) {
            // Logged at debug level and rethrown; login, network, push or WeChat failures stop the
            // stage here.
            logD(TAG, "initAfterPrivacyConsent error", e)
            throw e
        }
    }

    /**
     * 初始化 ARouter 路由
     */
    private fun initARouter(application: Application) {
        try {
            // The route index step runs before ARouter.init. Errors are only logged, so startup
            // goes on even if routing is not ready.
            ARouterUtils.keepRouteIndex(application)
            ARouter.init(application)
        } catch (e: Exception) {
            JLog.e(TAG, "initARouter error", e)
        }
    }

    /**
     * 初始化 MMKV 存储
     */
    private fun initMMKV(application: Application) {
        try {
            MMKVHelper.init(application)
        } catch (e: Exception) {
            logD(TAG, "initMMKV error", e)
        }
    }

    /**
     * 初始化崩溃捕获
     */
    private fun initCrashHandler(application: Application) {
        try {
            CrashHandler.instance.init(application)
        } catch (e: Exception) {
            JLog.e(TAG, "initCrashHandler error", e)
        }
    }

    /**
     * 注册收银台退出后回跳 WebView 订单详情的动作。
     */
    private fun initCashierExitActions() {
        if (cashierExitActionsRegistered) {
            return
        }

        // The lambda returns false when cashierSafeHttpUrl yields null for the redirect URL.
        // Otherwise it adds the order id and status as query parameters after any existing ones,
        // opens the finance web view titled with order details, and returns true.
        CashierGateway.registerExitAction("finance.cashier.exit.return_to_web") { activity, request ->
            val returnUrl = cashierSafeHttpUrl(request.redirectUrl) ?: return@registerExitAction false
            val finalUrl = Uri.parse(returnUrl)
                .buildUpon()
                .appendQueryParameter("cashierOrderId", request.cashierOrderId)
                .appendQueryParameter("cashierStatus", request.cashierStatus)
                .build()
                .toString()
            activity.startActivity(FinanceWebViewAct.urlIntent(activity, finalUrl, "订单详情"))
            true
        }
        // Set only after registerExitAction returns, so a throw there leaves the action
        // unregistered for a later call.
        cashierExitActionsRegistered = true
    }

    /**
     * 初始化网络公共组件
     */
    private fun initNetwork(application: Application) {
        val start = SystemClock.elapsedRealtime()
        try {
            // Rethrown so the surrounding coroutineScope fails and cancels the push and WeChat
            // jobs.
            CommonInit.init(false)
        } catch (e: Exception) {
            logD(TAG, "initNetwork error", e)
            throw e
        }
    }

    /**
     * 初始化个推推送
     */
    private fun initGeTui(application: Application) {
        val start = SystemClock.elapsedRealtime()
        try {
            // ⚠️ 配置个推推送 - 在这里初始化
            val pushService = PushManager.getInstance()
            // preInit is called before initialize on the same PushManager instance.
            pushService.preInit(application)
            pushService.initialize(application)
        } catch (e: Exception) {
            logE(TAG, "initGeTui error", e)
            throw e
        }
    }

    /**
     * 初始化微信分享支付
     */
    private fun initWeChat(application: Application) {
        // Has no try, so any exception goes straight to awaitAll and fails the parallel group.
        WeChatConfig.init(application)
    }

    /**
     * 初始化登录模块
     */
    private fun initLogin(application: Application) {
        val start = SystemClock.elapsedRealtime()
        try {
            // preInit runs before init. A rethrown error here skips UniApp, platform and
            // cold-start reporting.
            ELoginManager.preInit(application)
            ELoginManager.init(application)
        } catch (e: Exception) {
            JLog.e(TAG, "initLogin error", e)
            throw e
        }
    }

    private fun initUniAppSdk(application: Application) {
        try {
            // Host defaults are prepared and the token synced before the service is created. Any
            // error is only logged, so PlatformInit still runs.
            QuavaliaSdkHostDefaults.ensurePrepared(application)
            QuavaliaSdk.syncTokenFromUserManager(application)
            // The service is initialized before it is bound, so the gateway never holds an
            // uninitialized instance.
            UniAppServiceImpl().let {
                it.init(application)
                UniAppGateway.bind(it)
            }
        } catch (e: Exception) {
            JLog.e(TAG, "initUniAppSdk error", e)
        }
    }

    /**
     * 是否使用手机密度适配（375dp）。
     * 大屏横屏显示器/TV 不做该适配。
     */
    private fun shouldUsePhoneDensityAdaptation(application: Application): Boolean {
        val config = application.resources.configuration
        val uiModeManager = application.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Either source reporting television mode is enough. The safe cast turns a missing
        // UiModeManager into a failed first check, and the configuration check still applies.
        val isTelevision = (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) ||
            ((config.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION)
        val isLargeWidth = config.smallestScreenWidthDp >= 600
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Adaptation is skipped for TVs and for screens that are both at least 600dp wide and in
        // landscape.
        return !isTelevision && !(isLargeWidth && isLandscape)
    }

    private fun strictMode() {
    }
}
