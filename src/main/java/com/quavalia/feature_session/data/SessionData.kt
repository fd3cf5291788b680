/*
 * Models each chat message in the session list as one sealed type whose subtypes share id, cid,
 * role, dataType, scene, agentType, timestamp and two mutable display flags, and differ mainly in
 * one payload field. The base class adapts every message to BaseListItem by mapping id and
 * timestamp and tagging every subtype with the same item type. Helpers report whether a message
 * has content, whether it is one of the three speakable card kinds, and which content map it
 * exposes. TextSession and the store, travel and news cards also implement ITTSData, using the
 * message id as the TTS id. copy() rebuilds any subtype with the same id, and the companion builds
 * finished text and image messages stamped with the current time.
 */
package com.quavalia.feature_session.data

import com.quavalia.feature_session.i.BaseListItem
import java.util.UUID

/**
 * 核心消息逻辑
 */
sealed class SessionData : BaseListItem() {
    /**
     * Message identity. It also serves as itemId for the list and as the TTS id in every ITTSData
     * subtype, and copy() and copyWith() never change it. UnKnowSession defaults it to millis *
     * 1000 plus a random 0..999; for example, 5000 ms and a random value of 0.4217 give "5000421".
     */
    abstract val id: String
    /**
     * copy() always keeps cid, and copyWith() keeps it unless given a non-null value. The
     * companion builders set it to the decimal string of the same clock reading used for
     * timestamp, so timestamp 1234 gives cid "1234".
     */
    abstract val cid: String
    abstract val role: SessionRoleType
    /**
     * The companion builders pick CONTENT for text and IMAGE for image messages; copyWith()
     * replaces it only when given a non-null value.
     */
    abstract val dataType: SessionType
    /**
     * Nullable, unlike the other shared fields, so copyWith() treats it differently from them (see
     * there).
     */
    abstract val scene: SessionSceneType?
    abstract val agentType: String
    /**
     * Exposed to the list as itemTimestamp. The builders and the UnKnowSession default take it
     * from System.currentTimeMillis().
     */
    abstract val timestamp: Long
    /**
     * Declared var, so it can change on the existing object. copy() and copyWith() carry the
     * current value over, and each resulting object then holds its own flag.
     */
    abstract var showTime: Boolean // 是否显示时间
    /**
     * Defaults to NORMAL in every subtype. copyWith() replaces it only when given a non-null
     * value; otherwise the current state is kept.
     */
    abstract var feedState: SessionFeedState // 反馈状态

    /**
     * These three overrides are the only link to BaseListItem. Every subtype reports
     * ItemType.SessionItem, so itemType alone cannot tell a text message from a card.
     */
    override val itemId: String get() = id
    override val itemType: ItemType get() = ItemType.SessionItem
    override val itemTimestamp: Long get() = timestamp

    /**
     * A TextSession counts only if it has text or at least one image, so an empty message with an
     * empty imgs list gives false. UnKnowSession always gives false, and every other subtype gives
     * true whatever its payload holds.
     */
    fun isAvailable(): Boolean {
        return when (this) {
            is TextSession -> text.isNotEmpty() || images.isNotEmpty()
            is UnKnowSession -> false
            else -> true
        }
    }

    /**
     * Only store, news and travel cards count. Product, link, image, profile, inspection and
     * health cards all return false.
     */
    fun isCardSession(): Boolean {
        return this is StoreCardSession || this is NewsCardSession || this is TravelCardSession
    }

    /**
     * True when the card's ttsText is non-empty. TextSession implements ITTSData but still returns
     * false here, so this check covers only the three card kinds.
     */
    fun isCardSupportTTS(): Boolean {
        return when (this) {
            is StoreCardSession -> this.storeInfo.ttsText.isNotEmpty()
            is NewsCardSession -> this.newsCardInfo.ttsText.isNotEmpty()
            is TravelCardSession -> this.travelInfo.ttsText.isNotEmpty()
            else -> false
        }
    }

    /**
     * 消息内容字段映射
     */
    open fun getContentMap(): Map<String, Any> = mapOf()

    /**
     * 文本消息
     */
    data class TextSession(
        override val id: String = UUID.randomUUID().toString(),
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        var textContent: SessionTextResponse, // 文本内容
    ) : SessionData(), ITTSData {
        // These three read through textContent on every call. Because textContent is var,
        // assigning a new response changes the status, text and images together.
        val textContentStatus: StreamTextStatus
            get() = textContent.status
        val text: String
            get() = textContent.message
        val images: List<String>
            get() = textContent.imgs

        // Only ANSWER_END counts as finished. Messages from buildTextData always start with that
        // status, so this is true for them.
        fun isAnswerEnd(): Boolean {
            return textContentStatus == StreamTextStatus.ANSWER_END
        }

        // For cid, role, dataType, feedState, textContent and textContentStatus, a null argument
        // means "keep the current value". scene is different: it defaults to the current scene,
        // but an explicit null clears it. id, agentType, timestamp, showTime and the image list
        // can never change here. The result is always a TextSession with a freshly built
        // SessionTextResponse.
        fun copyWith(
            cid: String? = null,
            role: SessionRoleType? = null,
            dataType: SessionType? = null,
            scene: SessionSceneType? = this.scene,
            textContent: String? = this.textContent.message,
            textContentStatus: StreamTextStatus? = this.textContent.status,
            feedState: SessionFeedState? = null
        ): TextSession {
            // code is derived from the chosen status rather than copied from the old code. For
            // example, copyWith(textContentStatus = ANSWER_END) sets both status and code to
            // ANSWER_END.value, so the two stay in step even if the old code differed.
            return TextSession(
                id = this.id,
                cid = cid ?: this.cid,
                role = role ?: this.role,
                dataType = dataType ?: this.dataType,
                scene = scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = feedState ?: this.feedState,
                textContent = SessionTextResponse(
                    code = textContentStatus?.value ?: this.textContent.status.value,
                    message = textContent ?: this.textContent.message,
                    status = textContentStatus ?: this.textContent.status,
                    imgs = this.textContent.imgs,
                )
            )
        }

        // The TTS content is the current message text, so a later copyWith() with longer text
        // yields longer speech content under the same id.
        override fun getTTSId(): String = id
        override fun getTTSContent(): String = text
        // Only code and message are mapped. code is taken from status.value, and images are left
        // out of the map.
        override fun getContentMap(): Map<String, Any> = mapOf(
            "code" to textContent.status.value,
            "message" to textContent.message
        )
    }

    /**
     * 指令响应消息
     */
    data class CommandSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val commandContent: SessionCommandResponse
    ) : SessionData()

    /**
     * 门店卡片消息
     */
    data class StoreCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val storeInfo: SessionStoreCardResponse
    ) : SessionData(), ITTSData {
        /**
         * Store card speech reads storeInfo.ttsText, which may be empty; isCardSupportTTS() is the
         * check for that.
         */
        override fun getTTSId(): String = id
        override fun getTTSContent(): String = storeInfo.ttsText
    }

    /**
     * 出行卡片消息
     */
    data class TravelCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val travelInfo: SessionTravelCardResponse
    ) : SessionData(), ITTSData {
        /**
         * Same pattern as the store card, reading travelInfo.ttsText.
         */
        override fun getTTSId(): String = id
        override fun getTTSContent(): String = travelInfo.ttsText
    }

    /**
     * 资讯卡片消息
     */
    data class NewsCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String,
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val newsCardInfo: SessionNewsCardResponse
    ) : SessionData(), ITTSData {
        /**
         * Same pattern again, reading newsCardInfo.ttsText. Note that this subtype, unlike the
         * others, gives agentType no default, so callers must pass it.
         */
        override fun getTTSId(): String = id
        override fun getTTSContent(): String = newsCardInfo.ttsText
    }

    /**
     * 商品卡片消息
     */
    data class ProductCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val productRes: SessionProductCardResponse
    ) : SessionData() {
        // 是否为视频类卡片
        fun isVideoCard(): Boolean {
            // Only the first card decides the result. An empty cards list gives null, and the ==
            // true comparison turns that into false.
            val product = productRes.cards.firstOrNull()
            return product?.isVideoItem() == true
        }
    }

    /**
     * 档案信息卡片消息
     */
    data class ProfileInfoCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val profileInfo: SessionProfileInfoCardResponse
    ) : SessionData()

    /**
     * 检查列表消息
     */
    data class InspectionListSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val inspectionList: SessionInspectionListResponse
    ) : SessionData()

    /**
     * 图片卡片消息
     */
    data class ImageSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val image: SessionImageResponse
    ) : SessionData() {
        // The image URL is nested under "jsonData", unlike TextSession's flat map. For example,
        // buildImageData(imageUrl = "a.png", ...) gives {jsonData={imageUrl=a.png}}.
        override fun getContentMap(): Map<String, Any> = mapOf(
            "jsonData" to mapOf(
                "imageUrl" to image.imageUrl
            )
        )
    }

    /**
     * 健康历史卡片消息
     */
    data class HealthHistoryCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val healthCard: SessionHealthHisCardResponse
    ) : SessionData()

    /**
     * 链接卡片消息
     */
    data class LinkCardSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val linkInfo: SessionLinkCardResponse
    ) : SessionData()

    /**
     * 无法识别消息
     */
    data class UnKnowSession(
        override val id: String = (System.currentTimeMillis() * 1000 + (Math.random() * 1000).toLong()).toString(),
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long = System.currentTimeMillis(),
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL
    ) : SessionData()

    /**
     * 切换智能体消息
     */
    data class AgentSwitchSession(
        override val id: String,
        override val cid: String,
        override val role: SessionRoleType,
        override val dataType: SessionType,
        override val scene: SessionSceneType?,
        override val agentType: String = "",
        override val timestamp: Long,
        override var showTime: Boolean = false,
        override var feedState: SessionFeedState = SessionFeedState.NORMAL,
        val data: SessionAgentSwitchNotifyResponse
    ) : SessionData()

    /**
     * 复制消息
     */
    fun copy(): SessionData {
        // when is used as an expression over the sealed class, so adding a subtype without a
        // matching branch fails to compile. Every branch keeps the id and all shared fields.
        // Payloads are passed on as the same references, except newsCardInfo, which goes through
        // its own copy(). The result is a new object, so setting showTime or feedState on it
        // leaves the original unchanged.
        return when (this) {
            is TextSession -> TextSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                textContent = this.textContent
            )

            is CommandSession -> CommandSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                commandContent = this.commandContent
            )

            is StoreCardSession -> StoreCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                storeInfo = this.storeInfo
            )

            is TravelCardSession -> TravelCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                travelInfo = this.travelInfo
            )

            is NewsCardSession -> NewsCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                newsCardInfo = this.newsCardInfo.copy()
            )

            is LinkCardSession -> LinkCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                linkInfo = this.linkInfo
            )

            is InspectionListSession -> InspectionListSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                inspectionList = this.inspectionList
            )

            is HealthHistoryCardSession -> HealthHistoryCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                healthCard = this.healthCard
            )

            is ProfileInfoCardSession -> ProfileInfoCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                profileInfo = this.profileInfo
            )

            is ProductCardSession -> ProductCardSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                productRes = this.productRes
            )

            is AgentSwitchSession -> AgentSwitchSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                data = this.data
            )

            is ImageSession -> ImageSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState,
                image = this.image
            )

            is UnKnowSession -> UnKnowSession(
                id = this.id,
                cid = this.cid,
                role = this.role,
                dataType = this.dataType,
                scene = this.scene,
                agentType = this.agentType,
                timestamp = this.timestamp,
                showTime = this.showTime,
                feedState = this.feedState
            )
        }
    }

    /**
     * Factories for messages created locally, as opposed to those built from incoming data.
     */
    companion object {
        /**
         * Each builder reads the clock once and reuses that value for both cid and timestamp, so
         * the two always match.
         */
        private fun generateTS(): Long = System.currentTimeMillis()
        /**
         * Public, so other code can mint ids in the same format as the builders' fallback id.
         */
        fun generateUUID(): String = UUID.randomUUID().toString()

        /**
         * Builds a complete, non-streaming text message. If no id is passed, a fresh UUID is used.
         * agentType, showTime and feedState keep their defaults of "", false and NORMAL.
         */
        fun buildTextData(
            id: String? = null,
            text: String,
            scene: SessionSceneType?,
            role: SessionRoleType
        ): TextSession {
            // Single clock read shared by cid and timestamp below.
            val ts = generateTS()
            // ANSWER_END is used both as the status and, through its value, as the code, so
            // isAnswerEnd() is true right away and getContentMap() reports ANSWER_END.value.
            val status = StreamTextStatus.ANSWER_END
            // SessionTextResponse is built positionally as (code, message, status), with no image
            // list passed.
            return TextSession(
                id = id ?: generateUUID(),
                cid = ts.toString(),
                role = role,
                dataType = SessionType.CONTENT,
                scene = scene,
                timestamp = ts,
                textContent = SessionTextResponse(status.value, text, status)
            )
        }

        /**
         * Builds an image message around a single URL. It uses the same id fallback and shared
         * clock reading as buildTextData, with dataType IMAGE.
         */
        fun buildImageData(
            id: String? = null,
            imageUrl: String,
            scene: SessionSceneType?,
            role: SessionRoleType
        ): ImageSession {
            val ts = generateTS()
            // The result's getContentMap() exposes the URL under jsonData.imageUrl, as defined by
            // ImageSession.
            return ImageSession(
                id = id ?: generateUUID(),
                cid = ts.toString(),
                role = role,
                dataType = SessionType.IMAGE,
                scene = scene,
                timestamp = ts,
                image = SessionImageResponse(imageUrl)
            )
        }
    }
}
