/*
 * Adds automatic retry and an ordered outgoing buffer on top of BaseWebSocket. connect records the
 * url and headers so that handleReconnect can replay them after a 3 s delay on an IO coroutine
 * scope. A collector started in init flushes pendingQueue whenever the state becomes Connected,
 * and schedules a retry whenever it becomes Failed. Messages that cannot be sent wait in
 * pendingQueue under queueLock, while reconnect bookkeeping lives under reconnectLock.
 * disconnectSafely cancels the scope, so the instance does not reconnect afterwards.
 */
package com.quavalia.feature_session.network

import com.quavalia.commom.data.LogComData
import com.quavalia.commom.tools.BaseApp
import com.quavalia.commom.tools.log.JLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response

open class BusinessWebSocket: BaseWebSocket() {

    companion object {
        private const val RECONNECT_DELAY = 3000L
    }

    /**
     * SupervisorJob keeps a failing child from cancelling the state collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal var lastUrl: String? = null
    private var lastHeaders: Map<String, String> = emptyMap()

    /*** 重连job */
    private var reconnectJob: Job? = null

    /*** 重连次数 */
    private var reconnectCount = 0

    /*** 等待发送队列 */
    private val pendingQueue = ArrayDeque<String>()
    /**
     * Guards pendingQueue. sendMessage and flushQueue both hold it while reading or changing the
     * queue.
     */
    private val queueLock = Any()

    //重连锁
    private val reconnectLock = Any()

    init {
        scope.launch {
            connectionStateFlow.collect { state ->
                JLog.i(TAG, LogComData.create(
                    "连接状态切换",
                    "url" to getCurRequestUrl(),
                    "msg" to state.getValue()
                ))
                when(state) {
                    is ConnectionState.Connected -> {
                        //发送等待队列
                        flushQueue()
                    }
                    is ConnectionState.Failed -> {
                        // A failed retry moves the state back to Failed, so attempts repeat about
                        // every 3 s while the app stays in the foreground.
                        if (couldConnect()) {
                            handleReconnect()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    fun checkAndConnect() {
        // Unlike the Failed-only default, this also allows a start from Idle, for example after
        // the server closed the socket. handleReconnect repeats the check under its lock.
        if (couldConnect(checkCondition = isFailed() || isIdle())) {
            handleReconnect()
        }
    }

    override fun connect(url: String, headers: Map<String, String>) {
        // Stored so that a retry reuses the same target. handleReconnect calls super.connect
        // directly, so retries do not overwrite these values.
        synchronized(reconnectLock) {
            lastUrl = url
            lastHeaders = headers
        }
        super.connect(url, headers)
    }
    
    override fun sendMessage(content: String): Boolean {
        val sendStatus = synchronized(queueLock) {
            // Once anything is queued, new messages go behind it, so delivery order matches call
            // order.
            if(pendingQueue.isNotEmpty()) {
                // 当前暂存队列有堆积，则直接放入等待发送队列
                pendingQueue.addLast(content)
                false
            } else {
                //当前暂存队列没有堆积，则直接发送
                if(super.sendMessage(content)) {
                  //消息发送成功
                    true
                } else {
                    //消息发送失败
                    pendingQueue.addLast(content)
                    //重连
                    handleReconnect()
                    // Here false means the message was queued for later, not dropped.
                    false
                }
            }
        }
        JLog.i(BaseWebSocket.TAG, LogComData.create(
            "发送消息",
            "url" to getCurRequestUrl(),
            "sendStatus" to sendStatus,
            "data" to content
        ))
        // Runs after queueLock is released. It only sends while Connected, so the queue drains
        // here if the socket is already up.
        flushQueue()
        return sendStatus
    }

    override fun onClosed(code: Int, reason: String) {
        JLog.i(BaseWebSocket.TAG, LogComData.create(
            "连接关闭",
            "url" to "${lastUrl}",
            "code" to code,
            "reason" to reason,
        ))
        super.onClosed(code, reason)
    }

    override fun onFailure(t: Throwable, response: Response?) {
        JLog.w(BaseWebSocket.TAG, LogComData.create(
            "连接异常或关闭",
            "url" to "${lastUrl}",
            "msg" to t.message,
        ))
        super.onFailure(t, response)
    }

    /**
     * 发送等待队列
     */
    internal fun flushQueue() = synchronized(queueLock) {
        while(pendingQueue.isNotEmpty() && isConnected()) {
            // Peeks instead of removing, so a message that fails to send stays at the head for the
            // next flush.
            val curContent = pendingQueue.first()
            val sendStatus = super.sendMessage(curContent)
            JLog.i(BaseWebSocket.TAG, LogComData.create(
                "发送队列消息",
                "sendStatus" to sendStatus,
                "data" to curContent
            ))
            if (sendStatus) {
                pendingQueue.removeFirst()
            } else {
                if (isFailed() && couldConnect(checkCondition = isFailed())) {
                    handleReconnect()
                }
                break
            }
        }
    }

    /**
     * 是否能够重连
     * @param checkCondition 需满足的状态条件
     */
    private fun couldConnect(checkCondition: Boolean = isFailed()): Boolean {
        synchronized(reconnectLock) {
            // True only when no retry job is active, a url has been recorded, checkCondition holds
            // and the app is in the foreground.
            return !(reconnectJob?.isActive == true ||
                    lastUrl.isNullOrBlank() ||
                    !checkCondition ||
                    !BaseApp.isAppInForeground())
        }
    }

    /**
     * 重连入口
     */
    internal fun handleReconnect() {
        synchronized(reconnectLock) {
            if (!couldConnect(checkCondition = isFailed() || isIdle()))
                return
            reconnectJob?.cancel()
            val backUrl = lastUrl ?: return
            val backHeaders = lastHeaders
            reconnectJob = scope.launch {
                try {
                    // Cancelling the job during this delay throws CancellationException, which the
                    // catch below swallows.
                    delay(RECONNECT_DELAY)
                    // Counts attempts and is reset only by disconnectSafely.
                    ++reconnectCount
                    super.connect(backUrl, backHeaders)
                } catch (e: Exception) {
                    // 重连被取消或失败时忽略
                }
            }
        }
    }

    /**
     * 连接取消
     */
    fun disconnectSafely() {
        synchronized(reconnectLock) {
            reconnectJob?.cancel()
            reconnectJob = null
            reconnectCount = 0
        }
        // After this the scope accepts no new work, so handleReconnect and the state collector
        // stop for good.
        scope.cancel()
        disconnect()
    }
}
