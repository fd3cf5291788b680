/*
 * Builds the platform SDK's runtime dependencies once, and only after the user has accepted the
 * privacy agreement. init first checks consent, then under a lock picks base URLs for the current
 * host environment. It wraps an OkHttp client with the header and platform interceptors plus a
 * cookie jar, and hands it with the logger, image loader, analytics and transport services to
 * PlatformSdk.init. The transport SDK and crash reporting then start in a coroutine on appScope,
 * which is the same scope the session manager receives.
 */
package com.quavalia.feature_platform.utils

import android.content.Context
import com.quavalia.aicompanion.platform.sdk.PlatformDependencies
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.aicompanion.platform.sdk.TransportDependencies
import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.net.interceptor.HeaderInterceptor
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.config.NetworkConfig
import com.quavalia.core_net.network.cookie.CookieManager
import com.quavalia.feature_platform.analytics.PlatformAnalyticsTracker
import com.quavalia.feature_platform.image.Coil2AppImageLoader
import com.quavalia.feature_platform.log.JLogLogger
import com.quavalia.feature_platform.netwrok.PlatformNetworkInterceptor
import com.quavalia.feature_platform.transport.ShellSessionManager
import com.quavalia.feature_platform.transport.ShellTransportPrivacyConsentStore
import com.quavalia.feature_platform.transport.TransportWeChatPayService
import com.quavalia.feature_platform.transport.TransportWeChatShareService
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Platform 组件运行态初始化：用户已同意隐私政策后，构造 [PlatformDependencies] 与
 * [TransportDependencies] 注入 PlatformSdk，随后在协程中初始化交通 SDK 与 Bugly。
 *
 * 仅首次调用生效，之后的调用直接返回。
 */
object PlatformInit {

    private const val TAG = "PlatformInit"

    @Volatile
    private var initialized = false

    /**
     * Nothing here cancels this scope. SupervisorJob keeps one failed child from cancelling the
     * others, and Main.immediate runs launched work at once when the caller is already on the main
     * thread.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * 交通 SDK 隐私业务配置。
     */
    internal val transportPrivacyConfig = TransportPrivacyConfig(true, true, false)

    private fun mallBaseUrl(): String {
        // Exhaustive over the env enum; TEST and DEBUG share the dev host. The "quavalia.server"
        // setting (a server on this machine) stands before all of them.
        return System.getProperty("quavalia.server") ?: when (HostConstant.currentEnv) {
            HostConstant.Env.PRO -> "https://mall.shop.example"
            HostConstant.Env.TEST -> "https://mer-dev.shop.example"
            HostConstant.Env.DEBUG -> "https://mer-dev.shop.example"
        }
    }

    /**
     * Resolved the same way as mallBaseUrl: a set system property wins over the environment. TEST
     * and DEBUG share one test host with an explicit port.
     */
    private fun transportBaseUrl(): String {
        return System.getProperty("quavalia.server") ?: when (HostConstant.currentEnv) {
            HostConstant.Env.PRO -> "https://travel.shop.example"
            HostConstant.Env.TEST -> "https://travel-test.shop.example:1443"
            HostConstant.Env.DEBUG -> "https://travel-test.shop.example:1443"
        }
    }

    fun init(applicationContext: Context) {
        // Consent is checked before the flag. A call made before agreement leaves initialized
        // false, so a later call after agreement still performs the setup.
        if (!PrivacyAgreement.hasAgreed()) {
            JLog.i(TAG, "PlatformInit skipped: privacy not agreed")
            return
        }
        if (initialized) {
            return
        }
        // Double-checked locking: two threads can both pass the unlocked check, so the flag is
        // tested again under the monitor and the dependencies are built only once.
        synchronized(this) {
            if (initialized) return
            val baseUrl = mallBaseUrl()
            val mallConfig = NetworkConfig(
                baseUrl = baseUrl,
                interceptors = listOf(
                    HeaderInterceptor(),
                    PlatformNetworkInterceptor()
                )
            )
            // newBuilder starts from the configured client's settings, interceptors included, and
            // attaches a CookieManager as the cookie jar.
            val platformHttp = mallConfig.createOkHttpClient().newBuilder()
                .cookieJar(CookieManager())
                .build()
            val dependencies = PlatformDependencies(
                applicationContext = applicationContext,
                okHttpClient = platformHttp,
                logger = JLogLogger(),
                imageLoader = Coil2AppImageLoader(applicationContext),
                analyticsTracker = PlatformAnalyticsTracker()
            )
            // Must run before the coroutine below, because that coroutine reads
            // PlatformSdk.transportSdkInitializer.
            PlatformSdk.init(
                platformDeps = dependencies,
                mallBaseUrl = baseUrl,
                transportBaseUrl = transportBaseUrl(),
                transportDeps = TransportDependencies(
                    sessionManager = ShellSessionManager(appScope),
                    weChatPayService = TransportWeChatPayService(),
                    weChatShareService = TransportWeChatShareService(),
                    privacyConsentStore = ShellTransportPrivacyConsentStore()
                )
            )

            // 先初始化交通 SDK，再初始化 Bugly；任一步失败只记录日志
            appScope.launch {
                // runCatching keeps a transport failure from skipping the crash-report setup that
                // follows; both failures are only logged.
                runCatching {
                    PlatformSdk.transportSdkInitializer.initializeIfConsented(applicationContext,transportPrivacyConfig)
                }.onFailure {
                    JLog.e(TAG, "transport sdk init failed: ${it.message}",it)
                }
                runCatching {
                    val ua = CrashReport.UserStrategy(applicationContext)
                    ua.setDeviceID(DeviceUtils.getDeviceBeanInfo().deviceId)
                    ua.setDeviceModel(DeviceUtils.deviceInfo?.deviceModel)
                    val userId = UserManager.userInfo?.user?.id
                    CrashReport.setUserId(userId.toString())
                    CrashReport.setIsDevelopmentDevice(applicationContext, false)
                    CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, ua)
                }.onFailure {
                    JLog.e(TAG, "bugly sdk init failed: ${it.message}",it)
                }
            }
            // Set as soon as the work is launched, not when it finishes. A failure inside the
            // coroutine is therefore never retried by later init calls.
            initialized = true
        }
    }
}
