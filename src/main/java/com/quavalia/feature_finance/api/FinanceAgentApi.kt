/*
 * Wraps the finance chat endpoints in suspend calls for a chat session: startChat returns the
 * session whose id is passed to the stream, state, end and disconnect calls. The start, stream and
 * state calls first require a non-empty token. They then log the returned code and throw
 * ApiException when the result is not successful. An HttpException is rethrown as ApiException,
 * keeping its status code and reading the message from the error body when it can. End and
 * disconnect skip blank ids and only log their failures.
 */
package com.quavalia.feature_finance.api

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * 终端对话 API。
 */
class FinanceAgentApi {

    private val gson = Gson()
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Calls FinanceAgentHttp.create on every access instead of keeping one service in a field.
     */
    private val api: FinanceAgentApiService
        get() = FinanceAgentHttp.create(FinanceAgentApiService::class.java)

    suspend fun startChat(): FinanceChatSession {
        return try {
            ensureLoggedIn()
            // The start request sends an empty map as its JSON body.
            val result = api.startChat(emptyMap())
            JLog.i(TAG, "startChat code=${result.code}, msg=${result.message}, session=${result.data?.sessionId}")
            if (!result.isSuccess()) {
                throw ApiException(
                    code = result.code.normalizeCode(),
                    message = result.message ?: "会话连接失败(code=${result.code})",
                )
            }
            // A successful code with no payload still fails, with code -1.
            result.payload() ?: throw ApiException(-1, "会话数据为空")
        } catch (e: HttpException) {
            throw ApiException(e.code(), e.readHttpExceptionMessage() ?: "会话连接失败")
        }
    }

    suspend fun sendStreamMessage(
        sessionId: String,
        message: String,
        cardActionJson: String? = null,
    ) {
        try {
            ensureLoggedIn()
            // The body is built by hand and sent as a raw RequestBody, so Retrofit's converter
            // does not touch it.
            val jsonBody = buildStreamRequestJson(sessionId, message, cardActionJson)
            val result = api.sendStreamMessage(jsonBody.toRequestBody(jsonMediaType))
            JLog.i(TAG, "stream code=${result.code}, msg=${result.message}")
            if (!result.isSuccess()) {
                throw ApiException(
                    code = result.code.normalizeCode(),
                    message = result.message ?: "发送失败(code=${result.code})",
                )
            }
        } catch (e: HttpException) {
            throw ApiException(e.code(), e.readHttpExceptionMessage() ?: "发送失败")
        }
    }

    suspend fun endChat(sessionId: String) {
        // A blank id sends no request, and any failure is only logged, so ending a chat never
        // throws to the caller.
        if (sessionId.isBlank()) return
        runCatching { api.endChat(FinanceEndChatRequest(sessionId)) }
            .onFailure { JLog.w(TAG, "endChat fail: ${it.message}") }
    }

    suspend fun disconnectSse(sessionId: String) {
        if (sessionId.isBlank()) return
        runCatching { api.disconnectSse(sessionId) }
            .onFailure { JLog.w(TAG, "disconnectSse fail: ${it.message}") }
    }

    suspend fun getSseState(sessionId: String): FinanceSseStateSnapshot {
        return try {
            ensureLoggedIn()
            // The login check runs before the blank-id check, so a missing token reports 401 even
            // when the id is blank.
            if (sessionId.isBlank()) throw ApiException(-1, "sessionId 为空")
            val result = api.getSseState(sessionId)
            JLog.i(TAG, "getSseState code=${result.code}, msg=${result.message}, bufferSeq=${result.data?.bufferSequenceId}")
            if (!result.isSuccess()) {
                throw ApiException(
                    code = result.code.normalizeCode(),
                    message = result.message ?: "会话状态获取失败(code=${result.code})",
                )
            }
            result.payload() ?: throw ApiException(-1, "会话状态为空")
        } catch (e: HttpException) {
            throw ApiException(e.code(), e.readHttpExceptionMessage() ?: "会话状态获取失败")
        }
    }

    private fun buildStreamRequestJson(
        sessionId: String,
        message: String,
        cardActionJson: String?,
    ): String {
        // gson.toJson quotes and escapes each string, so quotes or newlines in the message keep
        // the JSON valid. cardAction is encoded the same way when present and is the literal null
        // otherwise.
        val sessionIdJson = gson.toJson(sessionId)
        val messageJson = gson.toJson(message)
        return if (cardActionJson != null) {
            """{"sessionId":$sessionIdJson,"message":$messageJson,"cardAction":${gson.toJson(cardActionJson)}}"""
        } else {
            """{"sessionId":$sessionIdJson,"message":$messageJson,"cardAction":null}"""
        }
    }

    private fun ensureLoggedIn() {
        val tokenLen = FinanceAgentHttp.normalizedToken().length
        if (tokenLen == 0) {
            throw ApiException(401, "未登录，请先登录后再使用钱包小助手")
        }
        // Only the token length is logged, never the token itself.
        JLog.i(TAG, "auth ok, tokenLen=$tokenLen")
    }

    /**
     * Accepts a numeric or textual code: 200 stays 200, "200.0" becomes 200, and null or "abc"
     * becomes -1.
     */
    private fun Any?.normalizeCode(): Int {
        if (this is Number) return toInt()
        return this?.toString()?.toDoubleOrNull()?.toInt() ?: -1
    }

    /**
     * Prefers the body's "message" field, then "msg", then the HTTP reason phrase. Any read or
     * parse error yields null, so the caller falls back to its fixed text.
     */
    private fun HttpException.readHttpExceptionMessage(): String? {
        return runCatching {
            val raw = response()?.errorBody()?.string().orEmpty()
            // Because runCatching is inline, this return leaves the whole function with the reason
            // phrase when the error body is empty.
            if (raw.isBlank()) return message()
            val obj = JsonParser.parseString(raw).takeIf { it.isJsonObject }?.asJsonObject
            obj?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                ?: obj?.get("msg")?.takeIf { it.isJsonPrimitive }?.asString
                ?: message()
        }.getOrNull()
    }

    /** 是否经 gateway 走 SSE，当前固定关闭。 */
    fun useGatewayForSse(): Boolean = false

    companion object {
        private const val TAG = "FinanceAgentApi"
    }
}
