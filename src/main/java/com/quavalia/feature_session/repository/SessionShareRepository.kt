/*
 * Keeps an in-memory set of sessions picked for sharing, unique by id, and turns it into a share
 * through the session API. Callers add, delete or check sessions and read them back oldest first.
 * They then call createShare, which sends the ids and reports a share id, or null on error or when
 * nothing is picked. One instance per process is reached through getInstance.
 */
package com.quavalia.feature_session.repository

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_session.api.SessionApi
import com.quavalia.feature_session.data.SessionData

/**
 * 描述：会话分享仓库
 */
class SessionShareRepository private constructor(){

    private val sessionApi = SessionApi()
    /**
     * Insertion order is kept here. Ids stay unique because add checks before appending.
     */
    private val cachedSessions = mutableListOf<SessionData>()

    fun add(session: SessionData) {
        val newId = session.id
        // A session whose id is already cached is ignored, so the first copy added is kept.
        if (cachedSessions.any { it.id == newId }) return
        cachedSessions.add(session)
    }

    fun delete(session: SessionData) : Boolean {
        val newId = session.id
        // True if any entry with that id was removed. False if none matched.
        return cachedSessions.removeAll { it.id == newId }
    }

    fun contain(sessionId: String) : Boolean {
        return cachedSessions.any { it.id == sessionId }
    }

    fun clear() {
        cachedSessions.clear()
    }

    fun getSharedData(): List<SessionData> {
        // Returns a new list in ascending timestamp order. The cache itself is not reordered.
        return cachedSessions.sortedBy { it.timestamp }
    }

    suspend fun createShare(callback: (String?) -> Unit) {
        if (cachedSessions.isNotEmpty()) {
            // Sends a snapshot of the ids. Results that are neither Success nor Error do not
            // invoke the callback.
            sessionApi.createShare(cachedSessions.toList().map { it.id }.toList()).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        callback.invoke(result.data.shareId)
                    }
                    is ApiResult.Error -> {
                        callback.invoke(null)
                    }
                    else -> {}
                }
            }
        }else{
            callback.invoke(null)
        }
    }

    companion object {
        @Volatile
        private var instance: SessionShareRepository? = null
        fun getInstance(): SessionShareRepository {
            // The volatile read skips locking once set. The second check inside synchronized stops
            // two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: SessionShareRepository().also { instance = it }
            }
        }
    }
}
