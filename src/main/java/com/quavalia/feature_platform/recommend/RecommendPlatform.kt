/*
 * Sets up the recommend SDK once per process by picking the mall base URL for the current host
 * environment, building an OkHttp client with the header interceptor and a cookie jar, and passing
 * it with a logger and an image loader to RecommendSdk.init.
 */
package com.quavalia.feature_platform.recommend

import android.content.Context
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.sdk.PlatformDependencies
import com.quavalia.aicompanion.platform.sdk.RecommendSdk
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.net.interceptor.HeaderInterceptor
import com.quavalia.core_net.network.config.NetworkConfig
import com.quavalia.core_net.network.cookie.CookieManager
import com.quavalia.feature_platform.image.Coil2AppImageLoader
import com.quavalia.feature_platform.log.JLogLogger

/**
 * 平台模块接入推荐模块的入口。
 *
 * 使用 [HostConstant.Env] 映射到商城平台环境
 */
object RecommendPlatform {

    /** 商城平台 base URL，按 [HostConstant.Env] 映射。 */
    private val mallBaseUrl: String
        get() = when (HostConstant.getCurrentEnv()) {
            HostConstant.Env.DEBUG,
            HostConstant.Env.TEST -> "https://mer-dev.example"
            HostConstant.Env.PRO -> "https://mall.example"
        }

    /**
     * Volatile, so the check outside the lock sees a true that another thread wrote inside it.
     */
    @Volatile
    private var initialized = false

    /**
     * 初始化推荐模块。
     *
     * @param applicationContext App 层 application context
     */
    fun init(applicationContext: Context) {
        if (initialized) return
        synchronized(this) {
            // A thread that waited on the lock stops here if the first caller already finished.
            if (initialized) return

            // Read once, because the getter checks the environment again on every access.
            val baseUrl = mallBaseUrl
            val okHttpClient = NetworkConfig(
                baseUrl,
                interceptors = listOf(HeaderInterceptor()),
            ).createOkHttpClient()
                .newBuilder()
                .cookieJar(CookieManager())
                .build()

            val logger: Logger = JLogLogger()
            val appImageLoader = Coil2AppImageLoader(applicationContext)

            RecommendSdk.init(
                dependencies = PlatformDependencies(
                    context = applicationContext,
                    okHttpClient = okHttpClient,
                    logger = logger,
                    imageLoader = appImageLoader,
                ),
                baseUrl = baseUrl,
            )
            // Set last, so if any step above throws, this stays false and a later call tries
            // again.
            initialized = true
        }
    }
}
