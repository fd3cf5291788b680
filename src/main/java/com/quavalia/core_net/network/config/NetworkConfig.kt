/*
 * Holds the settings for an HTTP client and turns them into an OkHttpClient. The settings are
 * three timeouts, each 30 seconds by default, and two interceptor lists. createOkHttpClient builds
 * a new client from the current values every time it is called.
 */
package com.quavalia.core_net.network.config

/**
 * 网络配置类
 * 定义基础 URL、超时时间等配置
 */
data class NetworkConfig(
    val baseUrl: String,
    val connectTimeout: Long = 30,
    val readTimeout: Long = 30,
    val writeTimeout: Long = 30,
    val interceptors: List<okhttp3.Interceptor> = emptyList(),
    val networkInterceptors: List<okhttp3.Interceptor> = emptyList(),
    val converterFactory: retrofit2.Converter.Factory? = null
) {
    /**
     * 配置 OkHttpClient
     */
    fun createOkHttpClient(): okhttp3.OkHttpClient {
        // All three timeouts are read as seconds, so the default 30 means 30 s. In OkHttp a value
        // of 0 means no timeout.
        val builder = okhttp3.OkHttpClient.Builder()
            .connectTimeout(connectTimeout, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(readTimeout, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, java.util.concurrent.TimeUnit.SECONDS)

        // 添加拦截器
        interceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }

        // 添加网络拦截器
        networkInterceptors.forEach { interceptor ->
            builder.addNetworkInterceptor(interceptor)
        }
        // Application interceptors are added in list order, then network interceptors in list
        // order, so each kind runs in the order it was supplied.
        return builder.build()
    }
}
