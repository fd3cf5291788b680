/*
 * Bridges the session WebSocket to one channel of SessionData. send serializes a request and, when
 * the request is marked for display, also pushes a local copy into the channel. onMessage parses
 * each incoming frame with Gson, stamps it and pushes the converted item, so consumers read echoes
 * and server replies from messageChannel in arrival order. Streamed content replies are logged
 * once at start and once at end, through a text buffer that persists between logMessage calls.
 */
package com.quavalia.feature_session.network

import com.google.gson.Gson
import com.quavalia.commom.data.LogComData
import com.quavalia.commom.ext.toJson
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.data.toSessionData
import kotlinx.coroutines.channels.Channel

class SessionWebSocketClient : BusinessWebSocket() {
    // Gson实例
    private val gson = Gson()
    
    /**
     * Unlimited capacity, so trySend never fails for lack of room, and neither send nor onMessage
     * blocks.
     */
    val messageChannel = Channel<SessionData>(Channel.UNLIMITED)

    fun send(data: SessionRequest) {
        sendMessage(data.toJsonStr())
        if (data.sendDisplay) {
            data.convertToSessionData()?.let {
                messageChannel.trySend(it)
            }
        }
    }

    override fun onMessage(text: String) {
        try {
            val response = gson.fromJson(text, SessionResponse::class.java)
            // The server-supplied ts is overwritten with a value from generateRequestTs before
            // conversion, so the emitted item carries that value.
            response.ts = SessionSocketConfig.generateRequestTs()
            response.toSessionData()?.let {
                messageChannel.trySend(it)
            }
            logMessage(response)
        }catch (e: Exception){
            // A frame that fails to parse or convert is dropped; only the URL, the error and the
            // raw text are logged.
            JLog.e("SESSION_SOCKET", LogComData.create("消息解析错误", "url" to lastUrl.toString(),"msg" to e.message + " 原始消息receive =  " + text))
        }
    }

    private fun logMessage(response: SessionResponse){
        try {
            if(response.sessionType == SessionType.CONTENT) {
                when(response.messageTextStatus){
                    StreamTextStatus.ANSWER_START ->{
                        // Each ANSWER_START starts a new buffer. For example, chunks "Hel", "lo"
                        // and "!" log "Hel" here and "Hello!" at ANSWER_END, and APPEND chunks are
                        // never logged on their own.
                        curReplyTextCache = StringBuilder()
                        response.textResponse?.message?.let { curReplyTextCache?.append(it) }
                        JLog.i("SESSION_SOCKET", LogComData.create("接收消息",
                            "url" to getCurRequestUrl(),
                            "text" to curReplyTextCache?.toString(),
                            "code" to response.messageTextStatus,
                            "msgId" to response.msgId,
                            "extra" to response.extractData
                        ))
                    }
                    StreamTextStatus.ANSWER_APPEND -> {
                        response.textResponse?.message?.let { curReplyTextCache?.append(it) }
                    }
                    StreamTextStatus.ANSWER_END -> {
                        response.textResponse?.message?.let { curReplyTextCache?.append(it) }
                        JLog.i("SESSION_SOCKET", LogComData.create("接收消息",
                            "url" to getCurRequestUrl(),
                            "text" to curReplyTextCache?.toString(),
                            "code" to response.messageTextStatus,
                            "msgId" to response.msgId,
                            "extra" to response.extractData
                        ))
                    }
                    else ->{}
                }
            }else {
                JLog.i("SESSION_SOCKET", LogComData.create("接收消息", "url" to getCurRequestUrl(), "msg" to response.toJson()))
            }
        }catch (e: Exception){

        }
    }

    /**
     * Null until the first ANSWER_START. It is not cleared at ANSWER_END, so it keeps the last
     * reply until the next start.
     */
    private var curReplyTextCache: StringBuilder? = null
}
