/*
 * Declares suspending storage of VideoMetadata keyed by video id; the nullable result of get
 * allows for a missing id.
 */
package com.quavalia.aicompanion.platform.core.media.preload

/**
 * 视频元数据缓存(videoId → VideoMetadata)
 */
interface MediaMetadataCache {
    suspend fun get(videoId: String): VideoMetadata?
    suspend fun put(videoId: String, metadata: VideoMetadata)
    suspend fun putAll(entries: Map<String, VideoMetadata>)
    suspend fun remove(videoId: String)
    suspend fun clear()
    suspend fun size(): Int
}
