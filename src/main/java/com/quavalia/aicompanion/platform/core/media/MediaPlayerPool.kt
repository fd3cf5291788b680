/*
 * Keeps a fixed set of ExoPlayer instances, each wrapped in a PoolPlayerController, and maps feed
 * page indices to those slots. computeAssignments updates the shared pageAssignments map for the
 * current page and its two neighbours. applyPlayerState then loads each assigned slot whose URL
 * changed, and getController returns the controller mapped to a page, so both read the mapping
 * only after computeAssignments has run. pauseAll and release act on every slot whether or not it
 * is assigned.
 */
package com.quavalia.aicompanion.platform.core.media

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.quavalia.aicompanion.platform.core.logging.Logger
import kotlin.math.abs

// 播放器池：默认 3 个槽位，每槽一个独立 ExoPlayer 实例 + PoolPlayerController。
class MediaPlayerPool(
    private val context: Context,
    private val poolSize: Int = 3,
    private val cacheDataSourceFactory: CacheDataSource.Factory? = null,
    private val logger: Logger? = null,
) {
    private data class Slot(
        val player: ExoPlayer,
        val controller: PoolPlayerController,
    )
    /**
     * Each slot is built once here and reused for the pool's lifetime; when a cache factory is
     * given, media is read through it. Repeat is off, so clips end instead of looping.
     */
    private val slots = List(poolSize) {
        val renderersFactory = DefaultRenderersFactory(context)
            .experimentalSetEnableMediaCodecVideoRendererPrewarming(true)
        val builder = ExoPlayer.Builder(context, renderersFactory)
        if (cacheDataSourceFactory != null) {
            builder.setMediaSourceFactory(DefaultMediaSourceFactory(context).setDataSourceFactory(cacheDataSourceFactory))
        }
        val player = builder.build()
        player.repeatMode = Player.REPEAT_MODE_OFF
        Slot(player, PoolPlayerController(player, logger))
    }
    /**
     * Maps page index to slot index. Values stay distinct and within 0 until poolSize, because a
     * page only gets a free slot or the slot of an evicted page.
     */
    private val pageAssignments = mutableMapOf<Int, Int>()

    // 基于 Feed 列表快照计算槽位分配映射。
    // 槽位稳定性：已存在分配保持不动，新增页面优先填充空闲槽位；无空闲槽位时回收距 newPage 最远的页面的槽位。
    // 仅对 feedUrls 中实际存在的页面分配槽位，Feed 中不存在的页面跳过。
    // 不负责 prepare。
    fun computeAssignments(newPage: Int, feedUrls: List<Pair<Int, String>>): Map<Int, Int> {
        val pageIndex = feedUrls.associate { it.first to it.second }
        // Example with poolSize 3 and assignments {4:0, 5:1, 6:2}: newPage 6 needs pages 5, 6 and
        // 7. Page 7 finds no free slot, and page 4 is farthest (distance 2), so it gives up slot
        // 0, giving {5:1, 6:2, 7:0}.
        val neededPages = listOf(newPage - 1, newPage, newPage + 1).filter { pageIndex.containsKey(it) }

        for (page in neededPages) {
            if (page !in pageAssignments) {
                val usedSlots = pageAssignments.values.toSet()
                val freeSlot = (0 until poolSize).firstOrNull { it !in usedSlots }
                if (freeSlot != null) {
                    pageAssignments[page] = freeSlot
                } else {
                    val evictPage = pageAssignments.keys.maxByOrNull { abs(it - newPage) }
                    if (evictPage != null && evictPage != page) {
                        val evictSlot = pageAssignments.remove(evictPage)
                        evictSlot?.let { pageAssignments[page] = it }
                    }
                }
            }
        }
        return pageAssignments.toMap()
    }

    // 应用播放器状态：对分配的页面停旧/召新。
    // videoIds 当前未使用。
    fun applyPlayerState(newPage: Int, feedUrls: List<Pair<Int, String>>, videoIds: List<Pair<Int, String>>? = null) {
        // 对分配的页面停旧/召新
        for ((page, slot) in pageAssignments) {
            val url = feedUrls.find { it.first == page }?.second
            // Only slots whose page has a URL different from the loaded one are reset; pages
            // missing from feedUrls keep their current media.
            if (url != null && slots[slot].controller.currentUrl != url) {
                slots[slot].controller.pause()
                slots[slot].player.stop()
                slots[slot].player.clearMediaItems()
                slots[slot].controller.seekTo(0)
                slots[slot].controller.currentUrl = url
                slots[slot].controller.prepare(url)
            }
        }
    }

    fun getController(pageIndex: Int): MediaPlayerController {
        val slot = pageAssignments[pageIndex]
        if (slot != null) return slots[slot].controller
        // A page with no assigned slot falls back to slot 0's controller instead of failing.
        return slots[0].controller
    }

    fun pauseAll() {
        for (s in slots) s.controller.pause()
    }

    fun release() {
        for (s in slots) {
            s.controller.clearState()
            s.player.stop()
            s.player.release()
        }
        pageAssignments.clear()
    }
}
