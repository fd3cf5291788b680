/*
 * Holds one chat message, built either by SessionResponseDeserializer or from a stored
 * SessionData, and keeps its payload as an untyped map. The sessionType getter turns the raw
 * dataType string into a SessionType. Each typed view checks for its own type and returns null for
 * any other type. A matching view converts dataContent through a Gson JSON tree. The command,
 * store, travel, news and agent switch views convert the whole map, and the other card views read
 * only its "jsonData" member. All views are computed getters, so every read parses again.
 */
package com.quavalia.feature_session.data

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quavalia.commom.ext.gson

/**
 * ts is the only mutable property. The cid default "0" applies only when the constructor is called
 * without cid.
 */
data class SessionResponse(
    val msgId: String,
    val cid: String = "0",
    val dataType: String,
    val scene: String,
    val agentType: String?,
    val dataContent: Map<String, Any>,
    val extractData: String?,
    val role: SessionRoleType = SessionRoleType.ANSWER, // 角色类型
    var ts: Long
) {
    /**
     * 会话数据类型
     */
    val sessionType: SessionType
        get() {
            // Each SessionType.value is compared in turn. Any string that matches none of them
            // yields UN_KNOW, and then every typed view and messageTextStatus return null.
            return if (dataType == SessionType.CONTENT.value) {
                SessionType.CONTENT
            } else if (dataType == SessionType.COMMAND.value) {
                SessionType.COMMAND
            } else if (dataType == SessionType.STORE_CARD.value) {
                SessionType.STORE_CARD
            } else if (dataType == SessionType.TRAVEL_CARD.value) {
                SessionType.TRAVEL_CARD
            } else if (dataType == SessionType.NEWS_CARD.value) {
                SessionType.NEWS_CARD
            } else if (dataType == SessionType.LINKING_CARD.value) {
                SessionType.LINKING_CARD
            } else if (dataType == SessionType.INSPECTION_RECORD.value) {
                SessionType.INSPECTION_RECORD
            } else if (dataType == SessionType.HEALTH_HISTORY_CARD.value) {
                SessionType.HEALTH_HISTORY_CARD
            } else if (dataType == SessionType.PROFILE_CARD.value) {
                SessionType.PROFILE_CARD
            } else if (dataType == SessionType.PRODUCT_CARD.value) {
                SessionType.PRODUCT_CARD
            } else if (dataType == SessionType.IMAGE.value) {
                SessionType.IMAGE
            } else if (dataType == SessionType.AGENT_SWITCH_NOTIFY.value) {
                SessionType.AGENT_SWITCH_NOTIFY
            } else {
                SessionType.UN_KNOW
            }
        }

    /**
     * 显示文本响应数据
     */
    val textResponse: SessionTextResponse?
        get() {
            return if (sessionType == SessionType.CONTENT) {
                // toString turns a non-string value into text, so a numeric message arrives in its
                // number form rather than as null.
                val message = dataContent["message"]?.toString()
                val codeRaw = dataContent["code"]

                // 解析 extractData字段
                var displayParam = true
                var msgImages: List<String> = emptyList()
                extractData?.let {
                    try {
                        val obj = gson.fromJson(it, JsonObject::class.java)
                        val displayJsonElement = obj.get("display")
                        // Only the exact string "gone" hides the message. A missing "display" key
                        // gives null, and null != "gone" keeps the message visible.
                        displayParam = displayJsonElement?.getAsString() != "gone"
                        // If this step throws, the catch keeps whatever was already assigned. For
                        // example, a valid "display" of "gone" combined with a non-array
                        // "msgImages" still hides the message, with no images.
                        msgImages = obj.getAsJsonArray("msgImages")
                            ?.let { array ->
                                gson.fromJson<List<String>>(array, object : TypeToken<List<String>>() {}.type)
                            } ?: emptyList()
                    } catch (e: Exception) {
                        // JSON解析失败不影响提取消息，使用默认值即可
                    }
                }

                // A CONTENT message needs both "message" and "code". If either is missing, the
                // result is null, the same as for other types.
                if (message != null && codeRaw != null) {
                    // code可能是Int、Double（Gson默认）或String
                    val code = when (codeRaw) {
                        is Int -> codeRaw
                        is Double -> codeRaw.toInt()
                        is String -> codeRaw.toIntOrNull()
                        else -> null
                    }

                    // An unparseable code makes let return null. For example, "abc" gives null,
                    // while "3", 3 or 3.0 all give 3. A Double such as 2.7 is truncated to 2.
                    code?.let { codeValue ->
                        val statusType = when (codeValue) {
                            // A code outside the four known values maps to INITIAL, but the raw
                            // codeValue is still passed to SessionTextResponse.
                            StreamTextStatus.ANSWER_START.value -> StreamTextStatus.ANSWER_START
                            StreamTextStatus.ANSWER_APPEND.value -> StreamTextStatus.ANSWER_APPEND
                            StreamTextStatus.ANSWER_END.value -> StreamTextStatus.ANSWER_END
                            StreamTextStatus.CONNECTED.value -> StreamTextStatus.CONNECTED
                            else -> StreamTextStatus.INITIAL
                        }

                        SessionTextResponse(codeValue, message, statusType, displayParam, msgImages)
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }

    /**
     * 指令响应数据
     */
    val commandResponse: SessionCommandResponse?
        get() {
            return if (sessionType == SessionType.COMMAND) {
                // The map is serialized to a JSON tree and then bound to the class, so only keys
                // matching its fields are kept.
                gson.fromJson(
                    gson.toJsonTree(dataContent),
                    SessionCommandResponse::class.java
                )
            } else {
                null
            }
        }

    /**
     * 门店信息响应数据
     */
    val sessionStoreCardResponse: SessionStoreCardResponse?
        get() {
            return if (sessionType == SessionType.STORE_CARD) {
                gson.fromJson(
                    gson.toJsonTree(dataContent),
                    SessionStoreCardResponse::class.java
                )
            } else {
                null
            }
        }

    /**
     * 旅游信息卡片响应数据
     */
    val sessionTravelCardResponse: SessionTravelCardResponse?
        get() {
            return if (sessionType == SessionType.TRAVEL_CARD) {
                gson.fromJson(
                    gson.toJsonTree(dataContent),
                    SessionTravelCardResponse::class.java
                )
            } else {
                null
            }
        }

    /**
     * 链接卡片响应数据
     */
    val sessionLinkCardResponse: SessionLinkCardResponse?
        get() {
            return if (sessionType == SessionType.LINKING_CARD) {
                // Here the view reads the nested "jsonData" member. If that key is absent, get
                // returns null, and Gson's fromJson returns null for a null element.
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionLinkCardResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 健康史卡片响应数据
     */
    val sessionHealthHisCardResponse: SessionHealthHisCardResponse?
        get() {
            return if (sessionType == SessionType.HEALTH_HISTORY_CARD) {
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionHealthHisCardResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 档案卡片响应数据
     */
    val sessionProfileInfoResponse: SessionProfileInfoCardResponse?
        get() {
            return if (sessionType == SessionType.PROFILE_CARD) {
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionProfileInfoCardResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 面诊卡片列表响应数据
     */
    val sessionInspectionListResponse: SessionInspectionListResponse?
        get() {
            return if (sessionType == SessionType.INSPECTION_RECORD) {
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionInspectionListResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 产品介绍/参考资料卡片响应数据
     */
    val sessionProductCardResponse: SessionProductCardResponse?
        get() {
            return if (sessionType == SessionType.PRODUCT_CARD) {
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionProductCardResponse::class.java)
            } else {
                null
            }
        }


    /**
     * 图片响应数据
     */
    val sessionImageResponse: SessionImageResponse?
        get() {
            return if (sessionType == SessionType.IMAGE) {
                val jsonData = gson.toJsonTree(dataContent).asJsonObject.get("jsonData")
                gson.fromJson(jsonData, SessionImageResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 智能体切换通知响应数据
     */
    val sessionAgentSwitchNotifyResponse: SessionAgentSwitchNotifyResponse?
        get() {
            return if (sessionType == SessionType.AGENT_SWITCH_NOTIFY) {
                // This view binds the whole map, not its "jsonData" member.
                val jsonData = gson.toJsonTree(dataContent).asJsonObject
                gson.fromJson(jsonData, SessionAgentSwitchNotifyResponse::class.java)
            } else {
                null
            }
        }

    /**
     * 消息的逐字输出状态
     */
    val messageTextStatus: StreamTextStatus?
        get() = textResponse?.let { response ->
            when (response.code) {
                // This repeats the code-to-status mapping inside textResponse. When a
                // StreamTextStatus is added, both places must be changed together.
                StreamTextStatus.ANSWER_START.value -> StreamTextStatus.ANSWER_START
                StreamTextStatus.ANSWER_APPEND.value -> StreamTextStatus.ANSWER_APPEND
                StreamTextStatus.ANSWER_END.value -> StreamTextStatus.ANSWER_END
                StreamTextStatus.CONNECTED.value -> StreamTextStatus.CONNECTED
                else -> StreamTextStatus.INITIAL
            }
        }


    /**
     * 新闻卡片响应数据
     */
    val sessionNewsCardResponse: SessionNewsCardResponse?
        get() {
            // Like store and travel cards, the news card binds the whole map.
            return if (sessionType == SessionType.NEWS_CARD) {
                gson.fromJson(
                    gson.toJsonTree(dataContent),
                    SessionNewsCardResponse::class.java
                )
            } else {
                null
            }
        }

    companion object {
        /**
         * 从 SessionData 转换为 SessionResponse
         */
        fun fromSessionData(sessionData: SessionData): SessionResponse {
            return SessionResponse(
                msgId = sessionData.id,
                cid = sessionData.cid,
                dataType = sessionData.dataType.value,
                scene = sessionData.scene!!.value,
                agentType = sessionData.agentType,
                role = sessionData.role,
                ts = sessionData.timestamp,
                dataContent = sessionData.getContentMap(),
                extractData = null
            )
        }
    }
}
