/*
 * Holds one outgoing session message and converts it in two directions. toJsonStr builds the JSON
 * sent over the socket, and convertToSessionData builds a sender-side SessionData item for local
 * display. Default values give each instance its own requestId and a ts from SessionSocketConfig
 * when it is built; ts and sendDisplay are var and can be changed afterwards. Only CONTENT
 * requests whose content type is TEXT or IMAGE become SessionData, and every other request yields
 * null.
 */
package com.quavalia.feature_session.data

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quavalia.feature_session.network.SessionSocketConfig
import java.util.UUID

data class SessionRequest(
    val userId: String,
    val requestId: String = UUID.randomUUID().toString(),
    @SerializedName(value = "msgId", alternate = ["messageId"])
    val msgId: String? = null,
    val cid: String,
    val scene: SessionSceneType,
    val msgType: SessionType = SessionType.CONTENT,
    val msgContent: SendMessageContent,
    var ts: Long = SessionSocketConfig.generateRequestTs(),
    var sendDisplay: Boolean = true
) {
    /**
     * Serializes a hand-built map instead of the class, so the wire names are fixed here. msgId
     * goes out as "messageId", scene as its value and msgType as its enum name, while userId and
     * sendDisplay are left out.
     */
    fun toJsonStr(): String {
        return Gson().toJson(
            mapOf(
                "requestId" to requestId,
                "messageId" to (msgId ?: UUID.randomUUID().toString()),
                "cid" to cid,
                "scene" to scene.value,
                "msgType" to msgType.name, // 转换为字符串发送
                "msgContent" to msgContent.toMap(),
                "ts" to ts
            )
        )
    }

    fun convertToSessionData(): SessionData? {
        val role = SessionRoleType.SENDER
        return if (msgType == SessionType.CONTENT) {
            // The raw type string is mapped back to the enum. Any other string gives null, so the
            // let block is skipped and the method returns null.
            when (msgContent.type) {
                SessionSendContentType.TEXT.value -> SessionSendContentType.TEXT
                SessionSendContentType.IMAGE.value -> SessionSendContentType.IMAGE
                else -> null
            }?.let { contentType ->
                when (contentType) {
                    SessionSendContentType.TEXT -> {
                        SessionData.TextSession(
                            id = msgId ?: "",
                            cid = cid,
                            role = role,
                            dataType = SessionType.CONTENT,
                            scene = scene,
                            timestamp = ts,
                            textContent = SessionTextResponse(
                                code = StreamTextStatus.ANSWER_END.value,
                                message = msgContent.data,
                                status = StreamTextStatus.ANSWER_END,
                                imgs = if (msgContent.extraData != null) {
                                    // extraData is read as a JSON object and its "msgImages" array
                                    // is taken. For example, {"msgImages":["a","b"]} gives imgs
                                    // ["a","b"], and an object without that array gives an empty
                                    // list.
                                    val msgImagesJson = Gson().fromJson(
                                        msgContent.extraData,
                                        JsonObject::class.java
                                    ).getAsJsonArray("msgImages")
                                    msgImagesJson?.let {
                                        val type = object : TypeToken<List<String>>() {}.type
                                        Gson().fromJson(it, type)
                                    } ?: emptyList()
                                } else emptyList()
                            )
                        )
                    }

                    SessionSendContentType.IMAGE ->
                        SessionData.ImageSession(
                            id = msgId ?: "",
                            cid = cid,
                            role = role,
                            dataType = SessionType.CONTENT,
                            scene = scene,
                            timestamp = ts,
                            image = SessionImageResponse(msgContent.data)
                        )
                }
            }
        } else {
            // COMMAND requests produce no display item.
            null
        }
    }
}
