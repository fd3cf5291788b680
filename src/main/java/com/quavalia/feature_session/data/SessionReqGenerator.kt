/*
 * Builds outgoing SessionRequest objects for text, image and command messages. Each one gets the
 * current user id, a time-based cid and, for text and image messages, a message id. The three
 * builders share the private helpers, so every request from this object follows the same user-id
 * and cid rules. Text and image requests are typed CONTENT, while command requests are typed
 * COMMAND and carry no msgId.
 */
package com.quavalia.feature_session.data

import com.quavalia.commom.model.UserManager
import java.util.UUID

@Suppress("SameParameterValue")
object SessionReqGenerator {
    private fun generateUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * The cid is the wall-clock time in milliseconds as text, so two requests built in the same
     * millisecond get the same cid.
     */
    private fun generateCid(): String {
        return System.currentTimeMillis().toString()
    }

    private fun getUserId(): String {
        // When userInfo or its user is null, the id falls back to 0, giving the string "0".
        return (UserManager.userInfo?.user?.id ?: 0).toString()
    }


    fun generateText(
        msgId: String? = null,
        text: String,
        scene: SessionSceneType,
        extraData: String? = null
    ): SessionRequest {
        // A caller-supplied msgId is kept as is; only a null makes a new random UUID.
        val id = msgId ?: generateUUID()
        val userId = getUserId()
        val cid = generateCid()
        // No type is passed here, so SendMessageContent's own default applies, while generateImage
        // sets IMAGE explicitly.
        val content = SendMessageContent(data = text, extraData = extraData)
        return SessionRequest(
            userId = userId,
            msgId = id,
            cid = cid,
            scene = scene,
            msgType = SessionType.CONTENT,
            msgContent = content
        )
    }

    fun generateImage(
        msgId: String? = null,
        imageUrl: String,
        scene: SessionSceneType,
        extraData: String? = null
    ): SessionRequest {
        val id = msgId ?: generateUUID()
        val userId = getUserId()
        val cid = generateCid()
        val content =
            SendMessageContent(type = SessionSendContentType.IMAGE.value, data = imageUrl, extraData = extraData)
        return SessionRequest(
            userId = userId,
            msgId = id,
            cid = cid,
            scene = scene,
            msgType = SessionType.CONTENT,
            msgContent = content
        )
    }

    fun generateCommand(
        scene: SessionSceneType,
        commandType: String,
        content: String = ""
    ): SessionRequest {
        val userId = getUserId()
        val cid = generateCid()
        // msgId keeps its null default here, so toJsonStr later fills in a random messageId on
        // each call.
        return SessionRequest(
            userId = userId,
            cid = cid,
            scene = scene,
            msgType = SessionType.COMMAND,
            msgContent = SendMessageContent(type = commandType, data = content)
        )
    }
}
