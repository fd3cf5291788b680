/*
 * Keeps a lazily created single instance built on BaseBusinessRepository. Subscription restarts
 * are passed to the base class unchanged. A private helper seeds _curSessionMessage from
 * cachedTextSession when that is set. Otherwise it uses the last item that
 * storeRepository.fetchSessionData returns, and emits nothing if no store is set or nothing is
 * returned.
 */
package com.quavalia.feature_session.repository

import com.quavalia.feature_session.repository.base.BaseBusinessRepository

class SessionBusinessRepository private constructor() : BaseBusinessRepository() {

    companion object {
        @Volatile
        private var instance: SessionBusinessRepository? = null
        fun getInstance(): SessionBusinessRepository {
            return instance ?: synchronized(this) {
                instance ?: SessionBusinessRepository().also {
                    instance = it
                }
            }
        }
    }

    /**
     * 重新订阅消息
     */
    override fun restartSubscriptions() {
        super.restartSubscriptions()
    }

    /**
     * 初始化最近的会话
     */
    private suspend fun initRecentSessionDefaultValue() {
        /**
         * 如果缓存中有消息，获取最后一条消息
         */
        if (cachedTextSession != null) {
            safeEmit(
                _curSessionMessage,
                cachedTextSession!!
            )
            // The early return means persisted data is read only when there is no cached message.
            return
        }

        /**
         * 如果缓存中没有消息，从持久化中获取最后一条消息
         */
        storeRepository?.let {
            val messages = it.fetchSessionData("", 10)
            if (messages.isNotEmpty()) {
                // The last element of the returned list is used; its position reflects whatever
                // order fetchSessionData returns.
                val message = messages.last()
                safeEmit(
                    _curSessionMessage,
                    message
                )
            }
        }
    }
}
