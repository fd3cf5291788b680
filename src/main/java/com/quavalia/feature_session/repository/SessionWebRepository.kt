/*
 * Singleton WebSocket repository driven by login state. It connects when the user logs in and
 * tears down when they log out. Because destroy also clears the singleton, the next getInstance
 * builds a new repository with a fresh scope and socket.
 */
package com.quavalia.feature_session.repository

import com.quavalia.commom.model.UserManager
import com.quavalia.feature_session.repository.base.BaseWebRepository
import kotlinx.coroutines.launch

/**
 * 会话WebSocket数据管理
 */
class SessionWebRepository private constructor() : BaseWebRepository() {

    /**
     * Called from the base init block. Each login emission is handled, so repeated true values
     * call checkConnect again.
     */
    override fun initialize() {
        scope.launch {
            UserManager.isLoggedInFlow.collect { isLoggedIn ->
                if(!isLoggedIn) destroy()
                else checkConnect()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Dropping the instance keeps the cancelled scope from being reused.
        instance = null
    }

    companion object {
        @Volatile
        private var instance: SessionWebRepository? = null
        fun getInstance(): SessionWebRepository {
            return instance ?: synchronized(this) {
                instance ?: SessionWebRepository().also { instance = it }
            }
        }
    }

}
