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
        // Merges into the host's list, replacing cookies with the same name, domain and path.
        cookieStore.compute(url.host) { _, old ->
            val merged = old?.filterNot { o ->
                cookies.any { it.name == o.name && it.domain == o.domain && it.path == o.path }
            }?.toMutableList() ?: mutableListOf()
            merged.addAll(cookies)
            merged
        }
    }
    
    /**
     * 加载Cookie
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Returns unexpired stored cookies without checking path.
        val now = System.currentTimeMillis()
        return cookieStore[url.host]?.filter { it.expiresAt > now } ?: emptyList()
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
