/*
 * Keeps an in-memory list of SessionData, guarded by a mutex, that is filled from the session
 * history API and updated by callers. Reads check the list first. When it holds fewer than two
 * entries, or an older page is asked for, a network page is fetched and sorted by timestamp, then
 * either replaces the list or is put in front of it. Replacing an entry with the same id publishes
 * it on a replaying shared flow. One lazily created instance serves the process until destroy
 * resets it.
 */
package com.quavalia.feature_session.repository

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.api.SessionApi
import com.quavalia.feature_session.data.SessionCategory
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionHistoryResponse
import com.quavalia.feature_session.database.SessionDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Session 数据仓库
 *
 * 职责：
 * 1. 维护 Session 数据的内存缓存
 * 2. 从网络拉取 Session 历史数据
 * 3. 通过 SharedFlow 通知已有 Session 的更新
 */
class SessionLocalRepository private constructor() {

    companion object {
        private const val TAG = "REX-SessionLocalRepository"

        @Volatile
        private var instance: SessionLocalRepository? = null

        fun getInstance(): SessionLocalRepository {
            // The first null check skips the lock once the instance exists, and the second check
            // inside synchronized stops two racing threads from both constructing one.
            return instance ?: synchronized(this) {
                instance ?: SessionLocalRepository().also {
                    instance = it
                }
            }
        }
    }

    private val sessionDao = SessionDatabase.getInstance().sessionDao()

    /**
     * Pages fetched with a non-empty id are inserted at the front. The suspend accessors only
     * touch this list under cacheMutex.
     */
    private val _sessionDataCache: ArrayList<SessionData> = arrayListOf()
    private val cacheMutex = Mutex()

    /**
     * With replay = 1, a collector that subscribes late still receives the most recently replaced
     * session.
     */
    private val _historySessionChange = MutableSharedFlow<SessionData>(replay = 1)
    val historySessionChange: SharedFlow<SessionData> = _historySessionChange.asSharedFlow()

    /**
     * Builds a new list holding a copy() of each element, so callers cannot change the cached list
     * or its elements' top-level fields.
     */
    fun fetchCachedDataList(): List<SessionData> = _sessionDataCache.map {
        it.copy()
    }

    /**
     * 存储 Session 数据到缓存
     */
    suspend fun storeSessionData(sessionData: SessionData) {
        storeSessionDataCache(sessionData)
    }


    suspend fun storeSessionDataCache(sessionData: SessionData) {
        cacheMutex.withLock {
            val index = _sessionDataCache.indexOfFirst {
                it.id == sessionData.id
            }
            // A new id is appended without any emission. Storing id "a" twice appends it the first
            // time, then replaces it and emits the second time.
            if (index < 0) {
                _sessionDataCache += sessionData
            } else {
                // 已存在的 Session 被替换时才通知更新
                _sessionDataCache[index] = sessionData
                // The emit happens while the lock is held, so the store finishes only after the
                // flow accepts the value.
                _historySessionChange.emit(sessionData)
            }
        }
    }

    /**
     * 根据 id 获取 Session 聊天数据
     */
    suspend fun getSessionDataById(id: String): SessionData? {
        return getSessionDataCacheById(id)
    }

    suspend fun getSessionDataCacheById(id: String): SessionData? {
        cacheMutex.withLock {
            return _sessionDataCache.firstOrNull {
                it.id == id
            }
        }
    }

    suspend fun fetchSessionData(
        id: String,
        limit: Int = 20,
        category: SessionCategory? = null
    ): List<SessionData> {
        return fetchSessionDataCache(id, limit)
    }

    suspend fun fetchSessionDataCache(id: String, limit: Int = 20): List<SessionData> {
        // 非空 id 表示加载更早的历史，结果插入缓存头部
        if (id.isNotEmpty()) {
            val fetchedData = fetchSessionHistoryByNet(id, limit)
            if (fetchedData.isNotEmpty()) {
                cacheMutex.withLock {
                    _sessionDataCache.addAll(0, fetchedData)
                }
            }
            return fetchedData
        }
        val cacheList = cacheMutex.withLock {
            _sessionDataCache.takeIf { it.isNotEmpty() }?.toList()
        }
        // A cache with zero or one entry counts as not loaded. A single locally stored session
        // still triggers a fetch with an empty id.
        if (cacheList != null && cacheList.size > 1) {
            return cacheList
        }
        val fetchedData = fetchSessionHistoryByNet(id, limit)
        if (fetchedData.isNotEmpty()) {
            cacheMutex.withLock {
                // Only a non-empty page replaces the cache, so a failed or empty fetch leaves the
                // existing entries in place.
                _sessionDataCache.clear()
                _sessionDataCache.addAll(fetchedData)
            }
        }
        return fetchedData
    }

    suspend fun fetchSessionHistoryByNet(
        lastMessageId: String,
        limit: Int
    ): List<SessionData> = try {
        val result = SessionApi().fetchSessionHistory(
            lastMessageId = lastMessageId,
            pageSize = limit
        ).first {
            // first suspends until a Success or Error arrives, skipping any other result emitted
            // before it.
            it is ApiResult.Success<List<SessionHistoryResponse>> || it is ApiResult.Error
        }

        if (result !is ApiResult.Success<List<SessionHistoryResponse>>) {
            emptyList()
        } else {
            // Responses whose toSessionData returns null are dropped, and the rest are sorted by
            // ascending timestamp.
            result.data.mapNotNull {
                it.toSessionData()
            }.sortedBy { it.timestamp }
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not swallowed by the general catch below.
        throw e
    } catch (e: Exception) {
        JLog.e(TAG, "fetchSessionHistoryByNet 异常：${e.message}")
        emptyList()
    }

    fun destroy() {
        _sessionDataCache.clear()
        // The next getInstance call builds a fresh repository with an empty cache.
        instance = null
    }
}
