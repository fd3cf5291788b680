/*
 * Holds values in memory by string key, each with an absolute expiry time in milliseconds; an
 * expired entry stays until get finds it, or remove or clear drops it.
 */
package com.quavalia.core_net.network.cache

import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// 简单的缓存管理
class CacheManager {
    private data class CacheEntry<T>(val data: T, val expireTime: Long) {
        /**
         * Strictly greater, so an entry is still returned at exactly its expiry millisecond.
         */
        fun isExpired() = System.currentTimeMillis() > expireTime
    }

    private val cache = ConcurrentHashMap<String, CacheEntry<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? {
        val entry = cache[key] ?: return null
        return if (entry.isExpired()) {
            cache.remove(key)
            null
        } else {
            entry.data as T?
        }
    }

    fun <T> put(key: String, data: T, duration: Duration = 5.toDuration(DurationUnit.MINUTES)) {
        // A put at 1,000 ms with the default five minutes expires after 301,000 ms; the same key
        // overwrites.
        cache[key] = CacheEntry(data, System.currentTimeMillis() + duration.inWholeMilliseconds)
    }

    fun clear() = cache.clear()
    fun remove(key: String) { cache.remove(key) }
}
