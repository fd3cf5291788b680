/*
 * Keeps one Retrofit instance per NetHostEvn key, built from the NetworkConfig registered for that
 * key, and creates API service proxies from it. initConfig must run for a key before createApi is
 * called with that key. Every OkHttpClient built here uses the same CookieManager as its cookie
 * jar, so cookies stored while talking to one host environment are held in the same jar as those
 * of the others. The single CacheManager is reached only through the get, put, remove and clear
 * helpers.
 */
package com.quavalia.core_net.network

import com.quavalia.core_net.network.cache.CacheManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.config.NetworkConfig
import com.quavalia.core_net.network.cookie.CookieManager
import com.quavalia.core_net.network.model.BusinessErrorHandler
import com.quavalia.core_net.network.model.DefaultBusinessErrorHandler
import okhttp3.Cookie
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * 网络管理入口
 * 负责管理 Retrofit 实例和 API 服务
 */
object NetworkManager {
    /**
     * Keyed by host environment; calling initConfig again for a key overwrites its entry, so later
     * createApi calls build services from the new instance.
     */
    private val retrofitMap: MutableMap<NetHostEvn, Retrofit> = LinkedHashMap()
    private val configMap: MutableMap<NetHostEvn, NetworkConfig> = LinkedHashMap()
    private val cookieManager = CookieManager()
    private val cacheManager = CacheManager()

    // 业务异常处理器
    var businessErrorHandler: BusinessErrorHandler = DefaultBusinessErrorHandler
    /**
     * 初始化网络配置
     */
    fun initConfig(hostEvn: NetHostEvn, config: NetworkConfig) {
        configMap[hostEvn] = config
        retrofitMap[hostEvn] = createRetrofit(config)
    }



    private fun createRetrofit(config: NetworkConfig): Retrofit {
        return Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(createOkHttpClient(config))
            .addConverterFactory(config.converterFactory ?: GsonConverterFactory.create())
            .build()
    }

    private fun createOkHttpClient(config: NetworkConfig): OkHttpClient {
        // Starts from the config's own client and replaces only its cookie jar, so the rest of
        // that client's settings carry over.
        return config.createOkHttpClient().newBuilder()
            .cookieJar(cookieManager)
            .build()
    }

    /**
     * 创建 API 服务
     */
    fun <T> createApi(hostEvn: NetHostEvn, apiClass: Class<T>): T {
        // Throws when initConfig has not been called for this key.
        val retrofit = retrofitMap[hostEvn] ?: throw IllegalStateException("No Retrofit for key: $hostEvn")
        return retrofit.create(apiClass)
    }

    /**
     * 清除所有 Cookies
     */
    fun clearCookies() {
        cookieManager.clearCookies()
    }

    /**
     * 获取指定主机的 Cookies
     */
    fun getCookies(host: String): List<Cookie> {
        return cookieManager.getCookies(host)
    }

    /**
     * 获取缓存
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getCache(key: String): T? {
        return cacheManager.get<T>(key)
    }

    /**
     * 存入缓存
     */
    fun <T> putCache(key: String, data: T, duration: Duration = 5.minutes) {
        // Entries last five minutes unless a duration is given.
        cacheManager.put(key, data, duration)
    }

    /**
     * 清除所有缓存
     */
    fun clearCache() {
        cacheManager.clear()
    }

    /**
     * 移除指定缓存
     */
    fun removeCache(key: String) {
        cacheManager.remove(key)
    }
}
