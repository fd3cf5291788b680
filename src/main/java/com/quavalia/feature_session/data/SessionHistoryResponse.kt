/*
 * Holds one stored chat history record and rebuilds it into a SessionData for display. The source
 * value decides whether originalMessage is parsed with Gson as a SessionRequest or as a
 * SessionResponse. The rebuilt message then receives its role, chatTime as its timestamp, and a
 * feed state derived from msgAckStatus. Any exception during parsing or conversion gives null
 * instead of propagating. Text messages from history are marked as fully streamed.
 */
package com.quavalia.feature_session.data

import com.google.gson.Gson
import com.google.gson.JsonParser

data class SessionHistoryResponse(
    val source: Int,
    val originalMessage: String,
    val chatTime: Long,
    val msgAckStatus: String,
) {
    /**
     * 将会话历史记录转换为 SessionData
     * 根据 source 字段确定角色：1=SENDER（发送者），2=ANSWER（接收者/应答）
     *
     * **反序列化路径分三种：**
     * - source=1：原始消息是 SessionRequest
     * - source=2：原始消息是 SessionResponse（Server 回复内容）
     * - 其他：返回 null
     *
     * @return SessionData 或 null（解析失败时）
     */
    fun toSessionData(): SessionData? {
        // The catch covers any exception, including a malformed originalMessage, so callers only
        // ever see null.
        return try {
            // A new Gson instance is created on each call.
            val gson = Gson()
            when (source) {
                1 -> {
                    val sessionRequest = gson.fromJson(originalMessage, SessionRequest::class.java)
                    // chatTime from the record replaces whatever timestamp the parsed request
                    // carried.
                    sessionRequest.convertToSessionData()?.withRoleAndTimestamp(
                        role = SessionRoleType.SENDER,
                        ts = chatTime,
                        msgAckStatus = msgAckStatus,
                    )
                }

                2 -> {
                    val sessionResponse = gson.fromJson(originalMessage, SessionResponse::class.java)
                    // toSessionData already sets role ANSWER, but ts from the embedded response is
                    // overwritten with the record's chatTime.
                    sessionResponse.toSessionData()?.withRoleAndTimestamp(
                        role = SessionRoleType.ANSWER,
                        ts = chatTime,
                        msgAckStatus = msgAckStatus,
                    )
                }

                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 若 src 是被 JSON 双引号包裹的字符串，取出其中的实际内容；
     * 否则或解析失败时原样返回 src。
     */
    private fun decodeEscapedJson(src: String): String {
        // Unwraps a JSON string literal: a quoted string holding an escaped object is parsed and
        // returned as the inner object text; objects, arrays, numbers and unparsable input come
        // back unchanged.
        return try {
            // 先尝试解析为 JSON Element，如果是 JsonPrimitive 且是 String，则取出值
            val jsonElement = JsonParser.parseString(src)
            if (jsonElement.isJsonPrimitive && jsonElement.asJsonPrimitive.isString) {
                // 如果原始字符串里被 JSON 外层包双引号，这里取出来就是没有多余引号的实际 JSON
                val actualJson = jsonElement.asString
                actualJson
            } else if (jsonElement.isJsonObject) {
                // 如果就是一个 JSON 对象（没有外层双引号），直接返回
                src
            } else {
                src
            }
        } catch (e: Exception) {
            src
        }
    }

    private fun SessionData.withRoleAndTimestamp(
        role: SessionRoleType,
        ts: Long,
        msgAckStatus: String,
    ): SessionData {
        // Exact, case-sensitive match: "like" or an empty status both give NORMAL.
        val feedState = when (msgAckStatus) {
            "LIKE" -> SessionFeedState.LIKE
            "DISLIKE" -> SessionFeedState.DISLIKE
            else -> SessionFeedState.NORMAL
        }
        // A TextSession gets its code and status forced to ANSWER_END so it renders as already
        // complete. feedState is assigned to each branch's result after the copy.
        return when (this) {
            // 历史文本消息视为已完整输出
            is SessionData.TextSession -> copy(
                role = role,
                timestamp = ts,
                textContent = textContent.copy(
                    code = StreamTextStatus.ANSWER_END.value,
                    status = StreamTextStatus.ANSWER_END,
                ),
            )
            is SessionData.CommandSession -> copy(role = role, timestamp = ts)
            is SessionData.StoreCardSession -> copy(role = role, timestamp = ts)
            is SessionData.NewsCardSession -> copy(role = role, timestamp = ts)
            is SessionData.TravelCardSession -> copy(role = role, timestamp = ts)
            is SessionData.LinkCardSession -> copy(role = role, timestamp = ts)
            is SessionData.InspectionListSession -> copy(role = role, timestamp = ts)
            is SessionData.HealthHistoryCardSession -> copy(role = role, timestamp = ts)
            is SessionData.ProfileInfoCardSession -> copy(role = role, timestamp = ts)
            is SessionData.ProductCardSession -> copy(role = role, timestamp = ts)
            is SessionData.ImageSession -> copy(role = role, timestamp = ts)
            is SessionData.AgentSwitchSession -> copy(role = role, timestamp = ts)
            is SessionData.UnKnowSession -> copy(role = role, timestamp = ts)
        }.also { it.feedState = feedState }
    }
}
