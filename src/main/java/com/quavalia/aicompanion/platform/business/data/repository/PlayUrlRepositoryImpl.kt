/*
 * Resolves a content id to a play URL result through a per-instance in-memory cache, calling
 * VodApi only on a miss or an expired entry. The cache map is guarded by cacheMutex, and a per-id
 * mutex serialises fetches for the same id so that concurrent callers share one network result.
 * Errors and blank URLs are returned but not cached.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.VodApi
import com.quavalia.aicompanion.platform.business.domain.repository.PlayUrlRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodPlayUrlResult
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PlayUrlRepositoryImpl(
    private val api: VodApi,
    private val safeApiCall: SafeApiCall,
) : PlayUrlRepository {

    companion object {
        /**
         * Expiry strings must match this exact zoneless shape, and are compared against the
         * device's local clock.
         */
        private val EXPIRE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    }

    private data class CacheEntry(
        val result: VodPlayUrlResult,
        val expireAt: LocalDateTime?,
    ) {
        fun isExpired(): Boolean {
            // A missing or unparseable expiry time keeps the entry until it is overwritten.
            if (expireAt == null) return false
            return LocalDateTime.now().isAfter(expireAt)
        }
    }

    private val cacheMutex = Mutex()
    private val cache = mutableMapOf<Long, CacheEntry>()
    private val inflightMutex = Mutex()
    /**
     * Holds one mutex per content id, created on first request and kept in the map afterwards.
     */
    private val perContentMutexMap = mutableMapOf<Long, Mutex>()

    override suspend fun resolve(contentId: Long): Result<VodPlayUrlResult> {
        // Check cache first
        val cached = cacheMutex.withLock { cache[contentId] }
        // A stale entry is not removed here; it stays until a successful fetch replaces it.
        if (cached != null && !cached.isExpired()) {
            return Result.Success(cached.result)
        }

        // Acquire per-content mutex for merging duplicate requests
        val contentMutex = inflightMutex.withLock {
            perContentMutexMap.getOrPut(contentId) { Mutex() }
        }
        return contentMutex.withLock {
            // Double-check cache after acquiring mutex
            val rechecked = cacheMutex.withLock { cache[contentId] }
            // Callers that queued behind an earlier fetch for the same id find its cached result
            // here and skip the network.
            if (rechecked != null && !rechecked.isExpired()) {
                Result.Success(rechecked.result)
            } else {
                // Fetch from network
                val apiResult = safeApiCall {
                    val response = api.getPlayUrl(contentId)
                    if (!response.isSuccess) {
                        // The non-success code and message are thrown inside safeApiCall, which
                        // produces the returned result.
                        throw BusinessException.ApiError(response.code, response.message)
                    }
                    // A success response with null data becomes a default-constructed result.
                    response.data ?: VodPlayUrlResult()
                }

                // Cache successful result
                when (apiResult) {
                    is Result.Success -> {
                        val playUrlResult = apiResult.data
                        // A blank URL is still returned, but not caching it lets the next call
                        // retry.
                        if (playUrlResult.playUrl.isNotBlank()) {
                            val expireAt = parseExpireTime(playUrlResult.expireTime)
                            cacheMutex.withLock {
                                cache[contentId] = CacheEntry(playUrlResult, expireAt)
                            }
                        }
                    }
                    else -> { /* Not cacheable on error */ }
                }

                apiResult
            }
        }
    }

    private fun parseExpireTime(expireTimeStr: String?): LocalDateTime? {
        // Returning null marks the entry as never expiring.
        if (expireTimeStr.isNullOrBlank()) return null
        return try {
            LocalDateTime.parse(expireTimeStr, EXPIRE_TIME_FORMATTER)
        } catch (_: DateTimeParseException) {
            null
        }
    }
}
