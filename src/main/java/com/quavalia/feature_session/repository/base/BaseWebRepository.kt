/*
 * Base for repositories that wrap one session WebSocket client. It connects to a URL chosen by the
 * scene type, forwards incoming messages to a shared flow and mirrors the connection state into
 * LiveData. Construction connects at once when the user is logged in, then calls the overridable
 * initialize, then starts forwarding messages. All work runs on an IO scope with a SupervisorJob,
 * so one failing child does not cancel the rest. destroy disconnects and cancels that scope.
 */
package com.quavalia.feature_session.repository.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quavalia.commom.model.UserManager
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.network.BaseWebSocket
import com.quavalia.feature_session.network.SessionSocketConfig
import com.quavalia.feature_session.network.SessionWebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 描述：WebSocket 仓库基类
 */
open class BaseWebRepository(protected val sessionType: SessionSceneType? = null) {

    protected val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var sessionWebSocket = SessionWebSocketClient()

    /**
     * With no replay or buffer, a message emitted while nothing collects is dropped. With
     * collectors present, emit waits until each has received it.
     */
    private val _messageFlow = MutableSharedFlow<SessionData>()
    val messageFlow = _messageFlow.asSharedFlow()

    /**
     * Stays false until the first connection state is collected.
     */
    private val _isConnected = MutableLiveData<Boolean>(false)
    val isConnected: LiveData<Boolean> = _isConnected

    init {
        // 已登录时恢复 WebSocket 连接
        if (UserManager.isLoggedIn()) {
            checkConnect()
        }
        // Runs during construction, so an override runs before the subclass's own property
        // initializers.
        initialize()

        // 将 WebSocket 收到的消息转发到 messageFlow
        scope.launch {
            // The loop ends only when the channel closes or the scope is cancelled.
            for (message in sessionWebSocket.messageChannel) {
                _messageFlow.emit(message)
            }
        }
    }

    open fun initialize() {
        scope.launch {
            // postValue is needed because collection runs on an IO thread. Only the Connected
            // state maps to true.
            sessionWebSocket.connectionStateFlow.collect{ state ->
                _isConnected.postValue(state == BaseWebSocket.ConnectionState.Connected)
            }
        }
    }

    fun checkConnect() {
        // A null sessionType is handed to the config unchanged.
        val url = SessionSocketConfig.getWebSocketUrl(sessionType)
        sessionWebSocket.connect(url)
    }

    fun sendMessage(request: SessionRequest) {
        // Sent through the client without checking isConnected.
        sessionWebSocket.send(request)
    }

    /**
     * Overrides must call super so the socket is closed and the scope cancelled.
     */
    open fun destroy() {
        // 取消 WebSocket 连接
        sessionWebSocket.disconnectSafely()
        // 取消协程作用域
        scope.cancel()
    }

}
