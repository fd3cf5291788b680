/*
 * Alternates two ExoPlayers between the page on screen and one neighbouring page. It can feed a
 * DefaultPreloadManager and remembers custom cache keys by URL, which each controller looks up for
 * the URL it plays. onPageSettled is the only place that moves currentPage, currentSlot and
 * preloadPage, and getController reads those three to pick a controller. A controller fetched
 * before a settle may therefore belong to a different page afterwards. The version counter lets
 * callers notice that a settle happened between two reads.
 */
package com.quavalia.aicompanion.platform.core.media

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import com.quavalia.aicompanion.platform.core.logging.Logger
import java.util.concurrent.atomic.AtomicInteger

/**
 * 双槽播放器池（Ping-Pong 模式）。
 *
 * 始终只保留两个 ExoPlayer：
 * - 当前页播放器（active）
 * - 预加载页播放器（preload）
 *
 * 翻页时仅执行槽位两态切换 + Manager 同步，不重建任何对象。
 */
class PingPongPlayerPool(
    private val context: Context,
    private val preloadManager: DefaultPreloadManager? = null,
    private val cacheDataSourceFactory: CacheDataSource.Factory? = null,
    logger: Logger? = null,
) {
    /** 版本号，每次 onPageSettled 时递增 */
    private val version = AtomicInteger(0)
    fun snapshotVersion(): Int = version.get()

    private val playerA: ExoPlayer = createPlayer()
    private val playerB: ExoPlayer = createPlayer()

    /** Custom cache keys of the preload targets by URL, so playback reads what preload cached. */
    private val cacheKeys = mutableMapOf<String, String>()

    internal val controllerA = PoolPlayerController(playerA, logger) { cacheKeys[it] }
    internal val controllerB = PoolPlayerController(playerB, logger) { cacheKeys[it] }

    /** 当前播放页 */
    var currentPage: Int = 0
        private set
    /** 当前播放器槽位：0=playerA, 1=playerB */
    var currentSlot: Int = 0
        private set
    /** 预加载页（onPageSettled 中更新） */
    var preloadPage: Int? = null
        private set

    /**
     * Both players get identical settings: decoder fallback, video renderer prewarming, the
     * cache-backed source factory when one is given, and repeat off.
     */
    private fun createPlayer(): ExoPlayer {
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .experimentalSetEnableMediaCodecVideoRendererPrewarming(true)
        val builder = ExoPlayer.Builder(context, renderersFactory)
        if (cacheDataSourceFactory != null) {
            builder.setMediaSourceFactory(DefaultMediaSourceFactory(context).setDataSourceFactory(cacheDataSourceFactory))
        }
        return builder.build().apply { repeatMode = Player.REPEAT_MODE_OFF }
    }

    /**
     * 批量注册预加载目标（跳过空 URL），并把当前播放页同步给 Manager。
     */
    fun registerPreloadTargets(targets: List<PreloadTarget>) {
        // Without a manager nothing is registered, not even cache keys, so controllers get no
        // custom key.
        val manager = preloadManager ?: return
        targets.forEach { target ->
            if (target.url.isNotBlank()) {
                val mediaItemBuilder = MediaItem.Builder()
                    .setUri(target.url)
                if (!target.cacheKey.isNullOrBlank()) {
                    mediaItemBuilder.setCustomCacheKey(target.cacheKey)
                    cacheKeys[target.url] = target.cacheKey
                }
                val mediaItem = mediaItemBuilder.build()
                manager.add(mediaItem, target.index)
            }
        }
        // Tells the manager which index is playing so it can rank the registered items against it.
        manager.setCurrentPlayingIndex(currentPage)
    }

    /**
     * 获取指定页的播放控制器。
     * - 当前页：返回活跃槽位的播放器
     * - 预加载页：返回另一个槽位的播放器
     * - 其他页：返回 null
     */
    fun getController(page: Int): MediaPlayerController? {
        return when (page) {
            currentPage -> if (currentSlot == 0) controllerA else controllerB
            preloadPage -> if (currentSlot == 0) controllerB else controllerA
            else -> null
        }
    }

    /**
     * 页面稳定后调用。
     * 前进到预加载页或后退一页时槽位轮换，其余跳转只更新预加载页。
     */
    fun onPageSettled(newPage: Int, urlMap: Map<Int, String>) {
        val oldPage = currentPage
        currentPage = newPage

        // 翻页时重新定义 preloadPage 与槽位分配
        val pp = preloadPage
        // Example from page 3, slot 0, preload 4: settling on 4 flips to slot 1 with preload 5;
        // going back to 3 flips to slot 0 with preload 2; jumping to 10 keeps the slot and sets
        // preload 11. Case 1 is tested first, so settling on a preload page one below the old page
        // takes the forward branch.
        when {
            // Case 1: 前进到已预加载页 → 槽位轮换，新预加载下一页
            pp != null && newPage == pp -> {
                currentSlot = 1 - currentSlot
                preloadPage = newPage + 1
            }
            // Case 2: 后退一页 → 槽位轮换，新预加载上一页
            newPage == oldPage - 1 -> {
                currentSlot = 1 - currentSlot
                preloadPage = newPage - 1
            }
            // Case 3: 其他跳转（后退 >1 页、前进到非预加载页等），只更新 preloadPage，槽位不变。
            else -> preloadPage = newPage + 1
        }

        preloadManager?.setCurrentPlayingIndex(newPage)

        // Incremented last, after all page and slot fields are updated.
        version.incrementAndGet()
    }

    fun pauseAll() {
        controllerA.pause()
        controllerB.pause()
    }

    fun release() {
        // Only the playing index is reset here; the manager itself is not released.
        preloadManager?.setCurrentPlayingIndex(C.INDEX_UNSET)
        playerA.release()
        playerB.release()
    }
}
