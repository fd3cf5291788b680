/*
 * Builds one shared Coil ImageLoader on first use. The loader decodes animated GIFs and caches
 * images both in memory and in its own disk directory. preload sends a request through that same
 * loader, so a later load of the URL can be served from its caches.
 */
package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.os.Build

import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.quavalia.commom.tools.ToolApp

/** 财富助理 GIF 等媒体专用 Coil，启用 GIF 解码与内存/磁盘缓存。 */
object FinanceMediaImageLoader {

    const val DECODE_SIZE_PX = 336

    @Volatile
    private var loader: ImageLoader? = null

    /**
     * Checks the field first without a lock, then again inside synchronized, so two threads that
     * both see null still build only one loader; the application context is used so the singleton
     * does not hold an Activity.
     */
    fun get(context: Context = ToolApp.context): ImageLoader {
        loader?.let { return it }
        synchronized(this) {
            loader?.let { return it }
            val built = ImageLoader.Builder(context.applicationContext)
                .components {
                    // Devices on API 28 (P) and up decode GIFs with ImageDecoderDecoder, and older
                    // ones use GifDecoder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                }
                .memoryCache {
                    // The memory cache may use up to 20% of the app's available memory, and the
                    // disk cache is capped at 64 MiB under cacheDir.
                    MemoryCache.Builder(context.applicationContext)
                        .maxSizePercent(0.2)
                        .build()
                }
                .diskCache {
                    DiskCache.Builder()
                        .directory(context.applicationContext.cacheDir.resolve("finance_media_coil"))
                        .maxSizeBytes(64L * 1024 * 1024)
                        .build()
                }
                .crossfade(false)
                .build()
            loader = built
            return built
        }
    }

    fun preload(url: String) {
        // A blank URL is ignored, so no request is queued.
        if (url.isBlank()) return
        val context = ToolApp.context
        val request = ImageRequest.Builder(context)
            .data(url)
            .size(DECODE_SIZE_PX)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
        get(context).enqueue(request)
    }
}
