/*
 * Chooses how deeply each feed item is preloaded from its index distance to currentPlayingIndex:
 * within 1 it is cached, within 3 loaded, within 5 prepared, and beyond that not preloaded.
 */
package com.quavalia.aicompanion.platform.core.media.preload

import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl
import kotlin.math.abs

/**
 * 根据与当前播放位置的距离决定Feed中各条目的预加载程度
 * 未设置播放位置(-1)时不预加载
 */
class FeedTargetPreloadStatusControl :
    TargetPreloadStatusControl<Int, DefaultPreloadManager.PreloadStatus> {
    /**
     * Volatile so an index set on one thread is seen by later lookups on another; -1 turns off all
     * preloading.
     */
    @Volatile var currentPlayingIndex: Int = -1
    override fun getTargetPreloadStatus(rankingData: Int): DefaultPreloadManager.PreloadStatus {
        if (currentPlayingIndex == -1)
            return DefaultPreloadManager.PreloadStatus.PRELOAD_STATUS_NOT_PRELOADED
        // Example: with item 10 playing, item 13 gives diff 3, so it is loaded but not cached.
        val diff = abs(rankingData - currentPlayingIndex)
        return when {
            diff <= 1 -> DefaultPreloadManager.PreloadStatus.specifiedRangeCached(0L)
            diff <= 3 -> DefaultPreloadManager.PreloadStatus.specifiedRangeLoaded(0L)
            diff <= 5 -> DefaultPreloadManager.PreloadStatus.PRELOAD_STATUS_SOURCE_PREPARED
            else -> DefaultPreloadManager.PreloadStatus.PRELOAD_STATUS_NOT_PRELOADED
        }
    }
}
