package com.quavalia.core_net.network.cookie

import java.util.concurrent.ConcurrentHashMap

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie管理器
 * 用于处理HTTP请求中的Cookie
 */
class CookieManager : CookieJar {
    
    /**
     * Keyed by host alone, so path and domain attributes do not affect lookup.
     */
    private val cookieStore = ConcurrentHashMap<String, MutableList<Cookie>>()
    
    /**
     * 保存Cookie
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Replaces the host's whole list, so cookies from earlier responses to that host are lost.
        cookieStore[url.host] = cookies.toMutableList()
    }
    
    /**
     * 加载Cookie
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Returns stored cookies without checking expiry or path.
        return cookieStore[url.host] ?: emptyList()
    }
    
    /**
     * 清空所有Cookie
     */
    fun clearCookies() {
        cookieStore.clear()
    }
    
    /**
     * 获取指定域名的Cookie
     */
    fun getCookies(host: String): List<Cookie> {
        return cookieStore[host] ?: emptyList()
    }
}
