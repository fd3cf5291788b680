/*
 * Lazily builds one shared HTTP caching proxy for media URLs and rewrites URLs through it.
 * initAsync starts a single background build on the IO dispatcher and stores the result in
 * proxyServer. Both getProxyUrl variants read that field and, until it is set, return the input
 * URL unchanged while starting the build.
 */
package com.quavalia.commom.tools.media

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MediaCacheUtils {
    /**
     * Written from an IO coroutine and read from caller threads, so volatile makes the finished
     * server visible to readers without locking.
     */
    @Volatile
    var proxyServer: HttpProxyCacheServer? = null
    /**
     * Set once and never reset, so a build that yields null leaves proxyServer null and every
     * later call returns the raw URL.
     */
    private val isInitStarted = AtomicBoolean(false)
    private var initJob: Job? = null
    /**
     * 异步预初始化proxyServer，适合在App或页面启动时调用（非suspend版）
     */
    fun initAsync(context: Context = ToolApp.context) {
        // compareAndSet lets only the first caller launch the build; callers arriving at the same
        // time see true and skip it.
        if (proxyServer == null && isInitStarted.compareAndSet(false, true)) {
            initJob = CoroutineScope(Dispatchers.IO).launch {
                proxyServer = newProxy(context)
            }
        }
    }

    /**
     * 同步获取代理URL，若proxyServer未初始化则直接返回原始url。
     * 适用于无法在协程环境下的场景。
     */
    fun getProxyUrl(url: String): String {
        // Reads the field once so the null check and the lookup use the same instance.
        val server = proxyServer
        if (server == null) {
            // 未初始化，主动触发预初始化
            initAsync()
            JLog.i("MediaCacheUtils", "proxyServer 未初始化，直接返回原始url，并异步初始化")
            return url
        }
        // 直接使用proxyServer获取url
        return server.getProxyUrl(url) ?: url
    }

    /**
     * suspend方式获取代理URL，若未初始化则直接返回原始url并触发异步初始化。
     * 推荐在协程环境下调用。
     */
    suspend fun getProxyUrlSuspend(url: String, context: Context = ToolApp.context): String {
        val server = proxyServer
        if (server == null) {
            // 未初始化则异步触发初始化
            initAsync(context)
            JLog.i("MediaCacheUtils", "[suspend] proxyServer 未初始化，直接返回原始url，并异步初始化")
            return url
        }
        // Only reached once the server exists; the field is read again inside the block, and the
        // original url is returned if that read or the lookup gives null.
        return withContext(Dispatchers.IO) {
            proxyServer?.getProxyUrl(url) ?: url
        }
    }

    /**
     * 创建缓存目录,存放缓存视频文件
     */
    private fun newProxy(context: Context = ToolApp.context): HttpProxyCacheServer? {
        try {
            val HttpCacheDir = getDiskCacheDir(context, "JLCache") //确定缓存路径
            return HttpProxyCacheServer.Builder(context)
                .cacheDirectory(HttpCacheDir) //设置缓存地址
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getDiskCacheDir(context: Context?, uniqueName: String): File? {
        if (context == null) return null
        var cachePath: String
        cachePath = try {
            // Prefers the external cache dir and falls back to the internal one when it is null or
            // throws, so the folder becomes, for example, <externalCache>/JLCache.
            context.externalCacheDir?.path ?: context.cacheDir.path
        } catch (e: Exception) {
            context.cacheDir.path
        }
        return try {
            File(cachePath + File.separator + uniqueName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
