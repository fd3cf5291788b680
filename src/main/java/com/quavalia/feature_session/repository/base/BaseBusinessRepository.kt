/*
 * Funnels SessionData from up to two injected flows into one buffered channel, which a single
 * coroutine drains in arrival order, so the stream state is only touched by that consumer. Sender
 * messages record the latest request cid, commands are pulsed through a replayed flow, and answer
 * text is built from start, append and end chunks into one cached session that is stored and
 * republished. Answer chunks and TTS-capable cards are also sent to a TTS flow. setDependencies
 * starts the pipeline; destroy closes the channel and resets state once the consumer has ended.
 */
package com.quavalia.feature_session.repository.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.isTextContentStatus
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.repository.SessionLocalRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 业务数据仓库类
 *
 * 处理业务层面的数据逻辑、流式显示、TTS消息收集等
 *
 * 核心职责：
 * - 处理ASR和其他来源的业务数据
 * - 管理TTS消息收集和转换
 * - 处理流式文本的分段显示和合并
 * - 管理流式对话状态
 * - 数据持久化存储
 *
 * 数据流管理：
 * - 从多个数据源收集消息
 * - 处理流式文本的分段逻辑
 * - 转换并发送TTS消息
 * - 管理对话状态和持久化
 *
 */
open class BaseBusinessRepository {

    // ==================== 依赖 ====================

    /**
     * 协程作用域
     */
    protected val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * One job drains the channel and the other two each forward one source flow into it; all three
     * are replaced on every restart.
     */
    private var processJob: Job? = null
    private var webCollectJob: Job? = null
    private var aliCollectJob: Job? = null

    /**
     * 数据流提供者（用于获取网络消息数据）
     */
    private var sessionMessageFlow: Flow<SessionData>? = null

    /**
     * 数据流提供者（用于获取阿里ASR消息数据）
     */
    private var aliMessageFlow: Flow<SessionData>? = null

    /**
     * 存储仓库（用于持久化存储）
     */
    protected var storeRepository: SessionLocalRepository? = null


    /**
     * Buffered hand-off between the collectors and the consumer; send suspends when the buffer is
     * full, which slows the source flows. It is replaced only once closed, as after destroy.
     */
    internal var sessionProcessChannel = Channel<SessionData>(Channel.BUFFERED)

    // ==================== 内部状态管理 ====================

    /**
     * 文本内容缓存
     */
    private val cachedTextBuffer = StringBuilder()
    /**
     * Answer currently being streamed, or null when none is open; its id decides whether a chunk
     * extends cachedTextBuffer or belongs to an earlier stream.
     */
    protected var cachedTextSession: SessionData.TextSession? = null

    /**
     * cid of the last sender message and of the last stored answer; both are Strings, so the >=
     * checks below compare them lexicographically.
     */
    private var curReqCid = "0"
    private var curResCid = "0"

    /**
     * True when no answer is streaming and the response cid has caught up with the request cid; it
     * starts true.
     */
    private val _socketIdleState = MutableLiveData<Boolean>(true)
    val socketIdleState: LiveData<Boolean> = _socketIdleState

    // ==================== 初始化代码 ====================

    fun setDependencies(
        messageFlow: Flow<SessionData>,
        aliMessageFlow: Flow<SessionData>?,
        storeRepository: SessionLocalRepository?,
    ) {
        // 更新依赖和重新初始化数据流
        this.sessionMessageFlow = messageFlow
        this.aliMessageFlow = aliMessageFlow
        this.storeRepository = storeRepository
        // Every call replaces all three sources, so passing the same flows again re-collects them.
        restartSubscriptions()

    }

    protected open fun restartSubscriptions() {
        // The old consumer is kept so the new one can wait for it to finish, so the two never read
        // the channel at the same time or race on the cached stream state.
        val previousProcessJob = processJob
        processJob?.cancel()
        webCollectJob?.cancel()
        aliCollectJob?.cancel()

        // A channel closed by destroy can't be reused, so a fresh one is made; an open channel is
        // kept with any items still queued.
        if (sessionProcessChannel.isClosedForSend || sessionProcessChannel.isClosedForReceive) {
            sessionProcessChannel = Channel(Channel.BUFFERED)
        }
        processJob = scope.launch {
            previousProcessJob?.join()
            processSessionChannel()
        }

        // 重新订阅数据流（如果有新的数据流提供者）
        sessionMessageFlow?.let { flow ->
            webCollectJob = scope.launch {
                // Both sources share one channel, so their messages interleave in the order they
                // arrive.
                flow.collect { data ->
                    sessionProcessChannel.send(data)
                }
            }
        } ?: run {
            webCollectJob = null
        }
        aliMessageFlow?.let { flow ->
            aliCollectJob = scope.launch {
                flow.collect { data ->
                    sessionProcessChannel.send(data)
                }
            }
        } ?: run {
            aliCollectJob = null
        }
    }

    /**
     * replay = 1 gives late subscribers the latest message; with no extra buffer, emit suspends
     * until slow subscribers take it.
     */
    protected val _curSessionMessage = MutableSharedFlow<SessionData>(
        replay = 1,
        extraBufferCapacity = 0,
    )
    val curSessionMessage = _curSessionMessage.asSharedFlow()

    /**
     * Nullable so a null can follow each command and overwrite the replayed value, so new
     * subscribers see null instead of an old command.
     */
    private val _curCommandMessage = MutableSharedFlow<SessionData.CommandSession?>(
        replay = 1,
        extraBufferCapacity = 0,
    )
    val curCommandMessage = _curCommandMessage.asSharedFlow()

    // TTS消息事件
    private val _ttsMessageFlow = MutableSharedFlow<SessionData>(replay = 0)
    /**
     * No replay, so TTS items emitted while nobody collects are dropped.
     */
    val ttsMessageFlow: SharedFlow<SessionData> = _ttsMessageFlow.asSharedFlow()

    private suspend fun processSessionChannel() {
        // The loop ends only when the channel is closed and drained, or the job is cancelled.
        for (sessionData in sessionProcessChannel) {
            handleSessionData(sessionData)
        }
    }

    private fun updateSocketIdleState() {
        // postValue because this runs on IO threads. Example: no open stream with both cids "5"
        // gives true; an open stream always gives false.
        _socketIdleState.postValue(cachedTextSession == null && curResCid >= curReqCid)
    }

    private fun checkNotOldRecords(sessionItem: SessionData): Boolean {
        // Example: after request cid "5", an item with cid "3" counts as old and is dropped or
        // closed out.
        return sessionItem.cid >= curReqCid
    }

    private fun checkShouldConvertTTS(sessionItem: SessionData.TextSession): Boolean {
        return sessionItem.textContentStatus.isTextContentStatus()
                && checkNotOldRecords(sessionItem)
                && sessionItem.role == SessionRoleType.ANSWER
    }

    /**
     * Commands and text return early, so only other types reach the stale check, the card TTS
     * check and storage.
     */
    private suspend fun handleSessionData(sessionItem: SessionData) {
        // 按消息类型分发处理
        if (sessionItem is SessionData.CommandSession) {
            handleCommandMessage(sessionItem)
            return
        } else if (sessionItem is SessionData.TextSession) {
            when (sessionItem.role) {
                SessionRoleType.SENDER -> handleSenderMessage(sessionItem)
                else -> handleStreamText(sessionItem)
            }
            return
        }
        if (!checkNotOldRecords(sessionItem)) {
            return
        }
        // 检查卡片消息是否支持TTS功能
        if (sessionItem.isCardSession() && sessionItem.isCardSupportTTS()) {
            safeEmit(_ttsMessageFlow, sessionItem.copy())
        }
        // Stored before being republished.
        notifyAndStore(sessionItem)
        safeEmit(_curSessionMessage, sessionItem)
    }

    /**
     * 移除所有 [color=xxx]...[/color] 标签，保留中间的纯文本内容
     */
    private fun removeColorTags(input: String): String {
        // Group 2 is the inner text; DOT_MATCHES_ALL lets it span lines, and the lazy .*? stops at
        // the first closing tag. Example: "a[color=red]b[/color]c" becomes "abc".
        val regex = Regex("\\[color=(#[0-9a-fA-F]{6}|[a-zA-Z]+)](.*?)\\[/color]", RegexOption.DOT_MATCHES_ALL)
        val result = regex.replace(input) {
            it.groups[2]?.value ?: ""
        }
        return result
    }

    private suspend fun handleStreamTTS(sessionItem: SessionData.TextSession) {
        // Only this chunk goes to TTS, not the accumulated buffer, so each piece is spoken once.
        val newSessionItem = sessionItem.copyWith(
            textContent = removeColorTags(sessionItem.text)
        )
        safeEmit(_ttsMessageFlow, newSessionItem)
    }

    private suspend fun handleSenderMessage(
        sessionData: SessionData
    ) {
        // From here on, answers with a lower cid are stale and the socket reads busy until a
        // response reaches this cid.
        curReqCid = sessionData.cid
        updateSocketIdleState()

        when (sessionData.dataType) {
            // Command-typed sender messages only move the request cid; they are neither published
            // nor stored.
            SessionType.COMMAND -> return
            else -> {
                safeEmit(_curSessionMessage, sessionData)
                // isSignLastResId false keeps curResCid, since a sender message is not a response.
                notifyAndStore(sessionData, isSignLastResId = false)
            }
        }
    }

    private suspend fun handleCommandMessage(
        commandSession: SessionData.CommandSession
    ) {
        // The null right after the command clears the replay slot, so only subscribers already
        // collecting see the command.
        try {
            // 发送命令消息
            safeEmit(_curCommandMessage, commandSession)

            // 发送 null，重置命令消息的重放值
            safeEmit(_curCommandMessage, null)
        } catch (e: Exception) {
            JLog.d(TAG, "处理指令消息异常: ${e.message}")
        }
    }

    private suspend fun handleStreamText(sessionItem: SessionData.TextSession) {
        if (!checkNotOldRecords(sessionItem)) {
            // A stale chunk still closes out its answer as incomplete, so a stored partial answer
            // gains a trailing "...".
            markStreamTextComplete(sessionItem, false)
            JLog.e(TAG, "handleStreamText 老旧记录被吃掉 - ${sessionItem.id} - (${sessionItem.cid}) - ${sessionItem.text}")
            return
        }
        // TTS is checked before display, so hidden text can still be spoken.
        if (checkShouldConvertTTS(sessionItem)) {
            handleStreamTTS(sessionItem)
        }
        if (!sessionItem.textContent.display) return
        when (sessionItem.textContentStatus) {
            StreamTextStatus.ANSWER_START -> {
                // A new start while another answer is open closes that one as incomplete.
                cachedTextSession?.let { markStreamTextComplete(it, false) }
                // Stored first with its opening content and stored again when complete; storing
                // also moves curResCid to this cid.
                notifyAndStore(sessionItem)
                cachedTextSession = sessionItem
                updateSocketIdleState()
                // cachedTextSession now matches, so the start chunk's text is the first appended
                // to the buffer.
                updateTextStreamBuffer(sessionItem)
            }

            StreamTextStatus.ANSWER_APPEND -> {
                // Appended only if the id matches the open stream; chunks with another id are
                // ignored.
                updateTextStreamBuffer(sessionItem)
            }

            StreamTextStatus.ANSWER_END -> {
                // The end chunk's own text is not appended; completion uses the buffer as it
                // stands.
                markStreamTextComplete(sessionItem, true)
                updateSocketIdleState()
            }

            else -> Unit
        }
    }

    private suspend fun updateTextStreamBuffer(sessionItem: SessionData.TextSession) {
        // Example: start "Hel" then append "lo" leaves the buffer at "Hello", emitted with status
        // ANSWER_APPEND.
        if (cachedTextSession?.id == sessionItem.id) {
            cachedTextBuffer.append(sessionItem.text)
            val newText = cachedTextBuffer.toString()
            cachedTextSession = cachedTextSession!!.copyWith(
                textContent = newText,
                textContentStatus = sessionItem.textContentStatus
            )
            // Subscribers get the whole text so far on each chunk, not only the new part.
            safeEmit(_curSessionMessage, cachedTextSession!!.copy())
        }
    }

    private suspend fun markStreamTextComplete(sessionItem: SessionData.TextSession, integrity: Boolean) {
        if (sessionItem.id == cachedTextSession?.id) {
            // An empty buffer writes no record, but the state is still reset below.
            if (cachedTextSession != null && cachedTextBuffer.isNotEmpty()) {
                val newText = cachedTextBuffer.toString()
                val completeSessionItem = cachedTextSession!!.copyWith(
                    textContent = if (integrity) newText else "$newText...",
                    textContentStatus = StreamTextStatus.ANSWER_END
                )
                JLog.i(TAG, "complete = ${completeSessionItem.text}")
                notifyAndStore(completeSessionItem, integrity)
            }
            cachedTextSession = null
            cachedTextBuffer.clear()
        } else {
            // Not the open stream: the stored record for this id is looked up and finished in
            // place.
            val oldRecord = storeRepository?.getSessionDataById(sessionItem.id)
            // An end chunk adds no text; any other chunk contributes its own text.
            val newText = if (sessionItem.textContentStatus == StreamTextStatus.ANSWER_END) {
                ""
            } else sessionItem.text
            var newSessionData = sessionItem.copyWith(textContent = newText, textContentStatus = StreamTextStatus.ANSWER_END)
            if (oldRecord is SessionData.TextSession) {
                var oldText = oldRecord.text
                // Already finished or already marked with "...", so nothing is written again.
                if (oldText.endsWith("...") || oldRecord.textContentStatus == StreamTextStatus.ANSWER_END) {
                    return
                }
                // Example: stored "Hel" plus chunk "lo" becomes "Hello..."; with both empty only
                // "..." remains and is skipped.
                oldText += "$newText..."
                if (oldText.trim() != "...") {
                    newSessionData = oldRecord.copyWith(
                        textContent = oldText,
                        textContentStatus = StreamTextStatus.ANSWER_END
                    )
                } else {
                    return
                }
            }
            // With no stored text record, the chunk itself is stored as ended.
            notifyAndStore(newSessionData, integrity)

        }
    }

    private suspend fun notifyAndStore(
        sessionItem: SessionData,
        isSignLastResId: Boolean = true,
    ) {
        // 更新最后响应记录ID
        if (isSignLastResId) {
            // The only place curResCid moves forward.
            curResCid = sessionItem.cid
        }
        // 存储消息
        storeRepository?.storeSessionData(sessionItem)
    }

    /**
     * 安全emit方法，处理协程取消异常
     *
     * @param flow 目标Flow
     * @param value 要发送的值
     * @param retryCount 重试次数（默认0）
     */
    protected suspend fun <T> safeEmit(
        flow: MutableSharedFlow<T>,
        value: T,
        retryCount: Int = 0,
    ) {
        try {
            flow.emit(value)
        } catch (e: Exception) {
            // 协程已取消时直接跳过
            if (e is CancellationException) {
                JLog.d(TAG, "协程已取消，跳过emit: ${e.message}")
                return
            }

            // 处理其他可能的异常（如Flow状态异常）
            if (e is IllegalStateException) {
                JLog.w(TAG, "Flow状态异常，emit失败: ${e.message}")
                return
            }

            // 其他异常需要记录
            JLog.e(TAG, "emit失败 (重试次数: $retryCount): ${e.message}", e)

            // 限制重试次数，避免无限重试
            if (retryCount < 3) {
                // 等待一小段时间后重试
                delay(100)
                safeEmit(flow, value, retryCount + 1)
            }
        }
    }

    open fun destroy() {
        val oldProcessJob = processJob
        processJob?.cancel()
        webCollectJob?.cancel()
        aliCollectJob?.cancel()
        // 关闭消息处理通道
        sessionProcessChannel.close()
        // 清理所有状态
        processJob = scope.launch {
            withContext(NonCancellable) {
                oldProcessJob?.join()
                cachedTextBuffer.clear()
                cachedTextSession = null
                // 重置状态
                curReqCid = "0"
                curResCid = "0"
            }
        }
        // Nothing is in flight any more, so the next chat screen may pull a care push at once (destroy runs on the main thread).
        _socketIdleState.value = true
    }

    companion object {
        private const val TAG = "SESSION_BUSINESS_REPOSITORY"
    }
}
