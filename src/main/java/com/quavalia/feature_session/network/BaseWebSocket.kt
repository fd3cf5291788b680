/*
 * Wraps one OkHttp WebSocket connection and publishes its lifecycle as a ConnectionState
 * StateFlow. connect builds the request from caller headers plus platform, version, device and
 * bearer-token headers, moves to Connecting, then opens the socket. The listener moves the state
 * to Connected, Idle or Failed and forwards each event to open hooks that subclasses override.
 * connectionLock guards both the socket reference and state changes. disconnect clears the
 * reference, so late callbacks from the old socket leave the state alone.
 */
package com.quavalia.feature_session.network

import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.system.DeviceUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

open class BaseWebSocket {
    companion object {
        const val TAG = "SESSION_SOCKET"
    }

    /**
     * The live socket. connect replaces it and disconnect sets it to null, and listener callbacks
     * compare against it by identity to tell current events from stale ones.
     */
    private var webSocket: WebSocket? = null

    /*** okhttp */

    private val client = OkHttpClient.Builder()
        .pingInterval(5, TimeUnit.SECONDS)
        .connectTimeout(10, TimeUnit.SECONDS).build()

    /*** 连接状态 */
    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    /**
     * Read-only view for observers. StateFlow keeps only the latest value, so a slow collector may
     * skip a short-lived state.
     */
    val connectionStateFlow: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    // 同步锁
    private val connectionLock = Any()

    /**
     * Idle before any connect and after close or disconnect, Connecting while the handshake is in
     * flight, Connected after onOpen, and Failed after onFailure.
     */
    sealed class ConnectionState {
        object Idle : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        object Failed : ConnectionState()

        // Plain label used in logs.
        fun getValue(): String = when (this) {
            is Idle -> "Idle"
            is Connecting -> "Connecting"
            is Connected -> "Connected"
            is Failed -> "Failed"
        }
    }

    fun getConnectionState(): ConnectionState = _connectionState.value

    fun isConnecting(): Boolean = getConnectionState() is ConnectionState.Connecting
    fun isConnected(): Boolean = getConnectionState() is ConnectionState.Connected
    fun isFailed(): Boolean = getConnectionState() is ConnectionState.Failed
    fun isIdle(): Boolean = getConnectionState() is ConnectionState.Idle
    /**
     * Returns an empty string when no socket exists, for example after disconnect.
     */
    protected fun getCurRequestUrl(): String = webSocket?.request()?.url?.toString() ?: ""

    private fun transitionTo(newState: ConnectionState) {
        // Skips writing an equal state, so collectors see each change once.
        if (getConnectionState() == newState) return
        _connectionState.value = newState
    }

    private fun generateBaseHeader(): Map<String, String> {
        // Read on every connect, so a token that changes after login is picked up by the next
        // connection or reconnect.
        val token = UserManager.userInfo?.token
        val deviceInfo = DeviceUtils.getDeviceBeanInfo()
        return mapOf(
            "Platform" to "ANDROID",                  // 平台类型
            "Version" to deviceInfo.appVersion,              // 应用版本号
            "DeviceId" to deviceInfo.deviceId,              // 设备ID
            "Authorization" to "Bearer $token",           // 用户凭证
        )
    }


    /*** open 给 [BusinessWebSocket] 用 ***/
    /**
     * 建立连接
     * @param url 连接地址
     * @param headers 连接消息头
     */
    open fun connect(url: String, headers: Map<String, String> = emptyMap()) {
        synchronized(connectionLock) {
            // A blank url or an attempt already in progress ends the call silently. A Connected
            // socket is kept as is, because transitionTo ignores the same state.
            if (url.isBlank() || isConnecting()) return
            if(isConnected()) {
                transitionTo(ConnectionState.Connected)
                return
            }
            val requestBuilder = Request.Builder().url(url)
            // addHeader appends rather than replaces, so a caller header with the same name as a
            // base header is sent twice, carrying both values.
            headers.forEach { (key, value) ->
                requestBuilder.addHeader(key, value)
            }
            generateBaseHeader().forEach { (key, value) ->
                requestBuilder.addHeader(key, value)
            }
            val request = requestBuilder.build()
            // Connecting is set before newWebSocket, so a second connect that arrives meanwhile is
            // rejected by the check above.
            transitionTo(ConnectionState.Connecting)
            /*** webSocket 监听 */
            webSocket = client.newWebSocket(request, object : WebSocketListener() {
                // OkHttp calls these listener methods on its own thread, so these state changes
                // take connectionLock and apply only while this is the current socket.
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    synchronized(connectionLock) {
                        // After disconnect the reference is null, so an onOpen from the abandoned
                        // socket does not mark it Connected. The subclass hook below still runs.
                        if (webSocket === this@BaseWebSocket.webSocket) transitionTo(ConnectionState.Connected)
                    }
                    this@BaseWebSocket.onOpen()
                }

                override fun onMessage(webSocket: WebSocket, content: String) {
                    this@BaseWebSocket.onMessage(content)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    synchronized(connectionLock) {
                        if (webSocket === this@BaseWebSocket.webSocket) transitionTo(ConnectionState.Idle)
                    }
                    this@BaseWebSocket.onClosed(code, reason)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    synchronized(connectionLock) {
                        // BusinessWebSocket watches for Failed to schedule a retry.
                        if (webSocket === this@BaseWebSocket.webSocket) transitionTo(ConnectionState.Failed)
                    }
                    this@BaseWebSocket.onFailure(t, response)
                }
            })
        }
    }

    /**
     * 发送消息
     * @param content 消息内容
     * @return 发送是否成功
     */
    internal open fun sendMessage(content: String): Boolean {
        // Refuses before touching the socket unless the state is Connected. send itself returns
        // false when OkHttp will not enqueue the text.
        if(!isConnected()) return false
        return webSocket?.send(content) == true
    }

    /*** 断开连接 */
    protected fun disconnect() = synchronized(connectionLock)  {
        // Code 1000 asks for a normal close. The state goes Idle at once instead of waiting for
        // onClosed, which the identity check then ignores.
        webSocket?.close(1000, "Normal closure")
        webSocket = null
        transitionTo(ConnectionState.Idle)
    }


    /*** 连接成功 */
    open fun onOpen() {}

    /** 连接消息 */
    open fun onMessage(text: String) {}

    /*** 连接断开*/
    open fun onClosed(code: Int, reason: String) {}

    /*** 连接失败*/
    open fun onFailure(t: Throwable, response: Response?) {}
}
