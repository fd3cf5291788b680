/*
 * Turns streamed text pieces and custom JSON messages into SessionData events on one shared flow.
 * receiveTextMessage queues each piece on an unlimited channel, and a single coroutine started in
 * init drains it in order. For each piece it builds a TextSession whose status is start, append or
 * end, using textSessionCache keyed by role, instanceId and sentenceId. Custom messages skip the
 * channel and are emitted directly with tryEmit, so their order against text pieces is not fixed.
 * destroy clears the cache, cancels the scope and drops the singleton, so the next getInstance
 * builds a new instance with a new consumer loop.
 */
package com.quavalia.feature_session.repository

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionData.TextSession
import com.quavalia.feature_session.data.SessionResponse
import com.quavalia.feature_session.data.SessionResponseDeserializer
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionTextResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.data.toSessionData
import com.quavalia.feature_session.network.SessionSocketConfig
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * 流式文本消息处理器
 */
internal class SessionALiRepository private constructor() {

    /**
     * 接受消息参数结构
     * @property scene 当前场景
     * @property roleType 主体类型
     * @property instanceId 会话id
     * @property text 消息文本
     * @property sentenceId 消息id
     * @property end 是否结束
     */
    private data class ReceiveParams(
        val scene: SessionSceneType,
        val roleType: SessionRoleType,
        val instanceId: String,
        val text: String,
        val end: Boolean,
        val sentenceId: String
    )

    companion object {
        @Volatile
        private var instance: SessionALiRepository? = null
        fun getInstance(): SessionALiRepository {
            return instance ?: synchronized(this) {
                instance ?: SessionALiRepository().also {
                    instance = it
                }
            }
        }
    }

    /**
     * The SessionResponseDeserializer registered here is what receiveCustomMessage relies on to
     * parse SessionResponse JSON.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            SessionResponse::class.java,
            SessionResponseDeserializer()
        )
        .create()

    // 存储文本消息，key 由 role_instanceId_sentence_id 组成, append 需要
    private val textSessionCache = ConcurrentHashMap<String, TextSession>()
    /**
     * Caps the entries in textSessionCache; the eviction step in handleReceiveTextMessage removes
     * one key before inserting a new one once this size is reached.
     */
    private val maxCacheSize = 200

    // 消息通道 (处理顺序)
    private val receiveChannel = Channel<ReceiveParams>(Channel.UNLIMITED)

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // 消息事件出口
    private val _sessionDataFlow = MutableSharedFlow<SessionData>(
        replay = 0,
        extraBufferCapacity = 100
    )
    /**
     * With replay 0, a collector that subscribes late misses earlier events. The 100-slot buffer
     * lets tryEmit succeed until slow collectors fill it, and when there are no collectors emitted
     * values are simply dropped.
     */
    val sessionDataFlow: SharedFlow<SessionData> = _sessionDataFlow

    init {
        handleReceiveChannel()
    }

    /**
     * 监听数据 (保证消息发送顺序)
     */
    private fun handleReceiveChannel() {
        scope.launch {
            // There is only one consumer, so pieces are handled one at a time and the cache reads
            // and writes in handleReceiveTextMessage never overlap. If the flow buffer is full,
            // emit suspends this loop rather than the callers.
            for (params in receiveChannel) {
                val sessionData = handleReceiveTextMessage(params)
                _sessionDataFlow.emit(sessionData)
            }
        }
    }

    /**
     * 新增流数据消息
     */
    fun receiveTextMessage(
        scene: SessionSceneType,
        roleType: SessionRoleType,
        instanceId: String,
        text: String,
        end: Boolean,
        sentenceId: String
    ): Job {
        // The channel is unlimited, so send never suspends. The returned Job completes once the
        // item is queued, not once it is emitted.
        // Started in the caller's thread, so pieces enter the channel in the order they arrive.
        return scope.launch(start = CoroutineStart.UNDISPATCHED) {
            receiveChannel.send(
                ReceiveParams(
                    scene,
                    roleType,
                    instanceId,
                    text,
                    end,
                    sentenceId
                )
            )
        }
    }

    /**
     * 接受自定义数据
     */
    fun receiveCustomMessage(
        message: String
    ) {
        try {
            val sessionResponse = gson.fromJson(message, SessionResponse::class.java)
            // Replaces the server timestamp with a locally generated one.
            sessionResponse.ts = SessionSocketConfig.generateRequestTs()
            val sessionData = sessionResponse.toSessionData()
            // CONTENT data is dropped here, because text content only reaches the flow through the
            // streamed path.
            if (sessionData == null || sessionData.dataType == SessionType.CONTENT) return
            _sessionDataFlow.tryEmit(sessionData)
        } catch (e: Exception) {
            // On a parse or mapping failure the message is logged with its raw text and nothing is
            // emitted.
            JLog.e(
                "REX-SessionALiRepository",
                "自定义消息解析错误: ${e.message} 原始消息receive =  $message"
            )
        }
    }

    /**
     * 处理接受消息
     */
    private fun handleReceiveTextMessage(
        params: ReceiveParams
    ): TextSession {
        val (scene, roleType, instanceId, text, end, sentenceId) = params

        // For example, ANSWER with instanceId "i1" and sentenceId "3" gives "A_i1_3"; every other
        // role uses the "S" prefix.
        val key = "${if (roleType == SessionRoleType.ANSWER) "A" else "S"}_${instanceId}_${sentenceId}"

        // 检查是否是结束消息
        val existingSession = textSessionCache[key]
        // end takes priority over the cache. Pieces with the same key, sent with end false, true
        // and false, get START, END and then START, because END removes an ANSWER key. A single
        // piece with end true yields END with no START.
        val status = when {
            end -> StreamTextStatus.ANSWER_END
            existingSession != null -> StreamTextStatus.ANSWER_APPEND
            else -> StreamTextStatus.ANSWER_START
        }

        // 创建新的消息
        val ts = SessionSocketConfig.generateRequestTs()
        // cid is the same local timestamp as a string, so it differs for every piece, while id
        // stays the same for all pieces of one sentence.
        val newMsg = TextSession(
            id = key,
            cid = ts.toString(),
            role = roleType,
            dataType = SessionType.CONTENT,
            scene = scene,
            "",
            timestamp = ts,
            textContent = SessionTextResponse(
                code = status.value,
                message = text,
                status = status
            )
        )

        // 处理缓存
        if (status == StreamTextStatus.ANSWER_END) {
            // 最后一个消息不缓存
            if (newMsg.role == SessionRoleType.ANSWER) {
                // Only ANSWER keys are removed at the end; keys for other roles stay until evicted
                // or destroy is called.
                textSessionCache.remove(key)
                JLog.d(
                    "REX-SessionALiRepository",
                    "流式消息完成，移除缓存: $key - $text"
                )
            }
            // End pieces are never written to the cache.
            return newMsg
        }

        // 如果缓存已满，清理最旧的消息
        if (existingSession == null && textSessionCache.size >= maxCacheSize) {
            // ConcurrentHashMap keeps no insertion order, so the evicted key is whichever one
            // iteration yields first. One removal before each new key's put keeps the size at most 200.
            val oldestKey = textSessionCache.keys.firstOrNull()
            // Eviction happens only for a key that is not yet cached; updating an existing key
            // never removes another entry.
            if (oldestKey != null) {
                textSessionCache.remove(oldestKey)
                JLog.d(
                    "REX-SessionALiRepository",
                    "缓存已满，清理最旧数据: $oldestKey"
                )
            }
        }

        // 存储到缓存
        textSessionCache[key] = newMsg
        // Both START and APPEND store the latest piece, so the cached value only marks the
        // sentence as open.
        return newMsg
    }

    /**
     * 清理资源
     */
    fun destroy() {
        textSessionCache.clear()
        // Cancelling the scope ends the consumer loop. Any reference still held to this instance
        // keeps the cancelled scope, so callers should use getInstance again.
        scope.cancel()
        instance = null
    }
}
