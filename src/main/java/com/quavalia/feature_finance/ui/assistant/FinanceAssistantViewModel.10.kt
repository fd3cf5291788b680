package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.api.FinanceSseStateMessage
import com.quavalia.feature_finance.api.FinanceSseStateSnapshot
import com.quavalia.feature_finance.data.AssistantMessageContentModel
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceChatTime
import com.quavalia.feature_finance.data.appendMessageContentSegment
import com.quavalia.feature_finance.data.buildAssistantMessageContent
import com.quavalia.feature_finance.data.normalizeSources
import com.quavalia.feature_finance.data.parseCitations
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {
    private var nfcSupportChecked = false

    private var nfcSupportedDevice = false

    private var roundStreamed = false

    internal var sessionId = ""

    private var conversationId = ""

    private var lastSseEventId = ""

    private var pendingAssistantMessageId = ""

    private var activeAssistantMessageId = ""

    private val messageContentModel = AssistantMessageContentModel()

    companion object {
        private const val TAG = "FinanceAssistantVM"
    }

    internal fun applyAgentStateSnapshot(snapshot: FinanceSseStateSnapshot) {
        val recentMessages = snapshot.recentMessages
        val recentUi = ArrayList<ChatMessageUi>()
        recentMessages?.forEach { msg ->
            val ui = createMessageFromSnapshot(msg)
            if (ui != null) recentUi.add(ui)
        }

        val recentCardIds = recentUi.mapNotNull { it.card?.cardId }.filter { it.isNotEmpty() }.toSet()
        val pendingCards = snapshot.pendingCards ?: emptyList()
        val pendingUi = ArrayList<ChatMessageUi>()
        pendingCards.forEach { raw ->
            val obj = FinanceSseClient.asJsonObjectOrNull(raw) ?: return@forEach
            val card = AssistantCardLogic.parseSseCard(obj) ?: return@forEach
            // Pending cards already present in the recent history are dropped, so a card is never
            // shown twice. Cards with an empty id are never treated as duplicates.
            if (card.cardId.isNotEmpty() && card.cardId in recentCardIds) return@forEach
            pendingUi.add(
                ChatMessageUi(
                    id = newId("card"),
                    role = ChatMessageUi.Role.Assistant,
                    card = AssistantCardLogic.createCard(card, nfcSupportChecked, nfcSupportedDevice),
                    timestamp = FinanceChatTime.parseMessageTimestamp(
                        obj.get("createdAt") ?: obj.get("timestamp")
                    )
                )
            )
        }

        // A blank sequence id leaves the previous lastSseEventId in place rather than clearing it.
        val bufferSequenceId = snapshot.bufferSequenceId?.toString()?.trim().orEmpty()
        if (bufferSequenceId.isNotEmpty()) {
            lastSseEventId = bufferSequenceId
        }
        // Blank ids in the snapshot never overwrite ids the view model already holds.
        snapshot.sessionId?.takeIf { it.isNotBlank() }?.let { sessionId = it }
        snapshot.conversationId?.takeIf { it.isNotBlank() }?.let { conversationId = it }
        // The snapshot replaces the whole message list. In-flight round state is cleared so later
        // stream events do not patch a message id from before the snapshot.
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
        roundStreamed = false
        messageContentModel.reset()
        clearReplyTimeout()
        finishOpeningIfNeeded(reason = "state_snapshot")

        // Order matters. Recent history comes before pending cards, so the card judged latest, and
        // the one left operable, comes from the pending list when there is one.
        val retained = hideSupersededSuggestedActions(
            AssistantCardLogic.markLatestCardOperable(recentUi + pendingUi)
        )
        // Latest assistant text message (not media, not card) becomes the latest assistant message.
        val latestAssistantId = retained.lastOrNull {
            it.role == ChatMessageUi.Role.Assistant &&
                it.content.isNotBlank() &&
                !it.isMedia &&
                !it.isCard
        }?.id.orEmpty()
        // The connected flag follows the session id alone, not any connection event.
        _uiState.update {
            it.copy(
                messages = retained,
                isConnecting = false,
                isWaitingReply = false,
                isConnected = sessionId.isNotBlank(),
                latestAssistantMessageId = latestAssistantId,
                isStreaming = false
            )
        }
    }

    private fun createMessageFromSnapshot(item: FinanceSseStateMessage): ChatMessageUi? {
        var cardData = item.cardData
        // When there is no top-level cardData, metadata.cardData is used, but only if it is a JSON
        // object.
        if (cardData == null) {
            cardData = item.metadata?.get("cardData")?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        }
        val type = item.type.orEmpty()
        // Any cardData makes the item a card, even if its type says otherwise. The type check
        // ignores case.
        val isCard = type.uppercase() == "CARD" || cardData != null
        if (isCard) {
            // First the raw cardData is parsed. If that fails, it is retried wrapped with the
            // message id as cardId and the original data as payload. If both fail, the item is
            // dropped from the history.
            val parsedCard = AssistantCardLogic.parseSseCard(cardData ?: JsonObject())
                ?: AssistantCardLogic.parseSseCard(JsonObject().apply {
                    addProperty("cardId", item.messageId.orEmpty())
                    addProperty("type", cardData?.get("type")?.let { FinanceSseClient.asStringOrNull(it) } ?: "")
                    cardData?.let { add("payload", it) }
                })
                ?: return null
            return ChatMessageUi(
                id = item.messageId?.takeIf { it.isNotBlank() } ?: newId("card"),
                role = ChatMessageUi.Role.Assistant,
                card = AssistantCardLogic.createCard(parsedCard, nfcSupportChecked, nfcSupportedDevice),
                timestamp = FinanceChatTime.parseMessageTimestamp(
                    item.timestamp ?: item.createdAt ?: item.createTime
                )
            )
        }
        // Only the role "user" (any case) or the type "USER" marks a user message. Every other
        // item, including unknown roles, is shown as the assistant.
        val role = when {
            item.role.equals("user", ignoreCase = true) -> ChatMessageUi.Role.User
            type.uppercase() == "USER" -> ChatMessageUi.Role.User
            else -> ChatMessageUi.Role.Assistant
        }
        val metadata = item.metadata
        val content = buildAssistantMessageContent(
            item.content.orEmpty(),
            parseCitations(metadata?.get("citations")),
            normalizeSources(metadata?.get("sources"))
        )
        return ChatMessageUi(
            id = item.messageId?.takeIf { it.isNotBlank() } ?: newId(role.name.lowercase()),
            role = role,
            content = content.content,
            contentSegments = content.contentSegments,
            timestamp = FinanceChatTime.parseMessageTimestamp(
                item.timestamp ?: item.createdAt ?: item.createTime
            )
        )
    }

    private fun onThinking(data: JsonElement?) {
        // Once a delta or citation has arrived this round, thinking text is ignored so it cannot
        // overwrite the answer.
        if (roundStreamed) return
        val content = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }?.get("content")
            ?.let { FinanceSseClient.asStringOrNull(it) }
            .orEmpty()
            .trim()
        // Empty or whitespace-only thinking never creates a bubble.
        if (content.isEmpty()) return
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
            it.copy(content = content, isLoading = false, isThinking = true, isStreaming = true)
        }
    }

    private fun onMedia(data: JsonElement?) {
        val raw = data
        val fields = raw?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        val url = fields?.get("url")?.let { FinanceSseClient.asStringOrNull(it) }.orEmpty().trim()
        val mediaType = fields?.get("type")?.let { FinanceSseClient.asStringOrNull(it) }.orEmpty()
        val assetId = fields?.get("assetId")?.let { FinanceSseClient.asStringOrNull(it) }.orEmpty()
        JLog.i(TAG, "sse media type=$mediaType assetId=$assetId url=$url raw=$raw")
        // The welcome asset is hidden even when it has a valid url.
        if (FinanceWelcomeGifLocal.isWelcomeAsset(assetId)) {
            JLog.i(TAG, "skip welcome_assistant media (hidden)")
            return
        }
        if (url.isEmpty()) {
            JLog.w(TAG, "media event missing url")
            return
        }
        // The current text bubble is closed first so the media becomes its own message.
        prepareForRichMessage()
        FinanceMediaImageLoader.preload(url)
        appendMessage(
            ChatMessageUi(
                id = newId("media"),
                role = ChatMessageUi.Role.Assistant,
                mediaUrl = url,
                mediaResId = 0,
                timestamp = FinanceChatTime.parseMessageTimestamp(
                    fields?.get("createdAt") ?: fields?.get("timestamp")
                )
            )
        )
    }

    /** 媒体/卡片独立消息：移除空思考占位，不复用助手文字气泡（避免已保存的文字被覆盖）。 */
    private fun prepareForRichMessage() {
        clearReplyTimeout()
        val messageId = pendingAssistantMessageId.ifBlank { activeAssistantMessageId }
        if (messageId.isBlank()) return
        // If the id no longer matches any message, nothing changes and both ids are kept.
        val current = _uiState.value.messages.find { it.id == messageId }
        when {
            // A thinking placeholder or an empty text bubble is removed outright. Because && binds
            // tighter, any thinking message is removed even if it has content.
            current != null && (current.isThinking || current.content.isBlank() && !current.isMedia && !current.isCard) -> {
                removeMessage(messageId)
                pendingAssistantMessageId = ""
                activeAssistantMessageId = ""
            }
            // A bubble that has text is kept but stops streaming. Only the pending id is cleared,
            // so the bubble stays active.
            current != null -> {
                patchMessage(messageId) { it.copy(isLoading = false, isThinking = false, isStreaming = false) }
                pendingAssistantMessageId = ""
            }
        }
    }

    private fun onSources(data: JsonElement?) {
        messageContentModel.setSources(data)
    }

    private fun onCitation(data: JsonElement?) {
        val segment = messageContentModel.resolveCitation(data) ?: return
        // A resolved citation counts as streamed content, just like a delta.
        roundStreamed = true
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
            // The first real content replaces the thinking text. For example, thinking "Analyzing"
            // followed by the delta "Hi" gives "Hi", not "AnalyzingHi".
            val contentSegments = if (it.isThinking) {
                emptyList()
            } else {
                it.contentSegments
            }
            it.copy(
                content = (if (it.isThinking) "" else it.content) + segment.text,
                contentSegments = appendMessageContentSegment(
                    contentSegments,
                    segment.text,
                    segment
                ),
                isLoading = false,
                isThinking = false,
                isStreaming = true
            )
        }
    }

    private fun onMessageDelta(data: JsonElement?) {
        val payload = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        val delta = payload?.get("delta")?.let { FinanceSseClient.asStringOrNull(it) }.orEmpty()
        // An empty delta neither creates a bubble nor marks the round as streamed.
        if (delta.isEmpty()) return
        roundStreamed = true
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
            val contentSegments = if (it.isThinking) {
                emptyList()
            } else {
                it.contentSegments
            }
            it.copy(
                content = (if (it.isThinking) "" else it.content) + delta,
                contentSegments = appendMessageContentSegment(
                    contentSegments,
                    delta
                ),
                isLoading = false,
                isThinking = false,
                isStreaming = true
            )
        }
    }

    private fun onMessageDone(data: JsonElement?) {
        val payload = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        val doneContent = payload?.get("content")
            ?.let { FinanceSseClient.asStringOrNull(it) }
            .orEmpty()
        val suggestedActions = normalizeSuggestedActions(payload?.get("suggestedActions"))
        val hasSourcesField = payload?.has("sources") == true
        val content = messageContentModel.build(
            doneContent,
            payload?.get("citations"),
            payload?.get("sources"),
            hasSourcesField
        )
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
            // The built content is preferred, then the raw done text. A message still thinking or
            // blank ends empty. Otherwise the streamed text stays.
            val normalizedContent = when {
                content.content.isNotBlank() -> content.content
                doneContent.isNotBlank() -> doneContent
                it.isThinking || it.content.isBlank() -> ""
                else -> it.content
            }
            // Streamed segments are kept only when the done event carried no text and the build
            // produced no segments.
            val resolvedSegments = when {
                content.contentSegments.isNotEmpty() -> content.contentSegments
                normalizedContent.isNotBlank() &&
                    it.contentSegments.isNotEmpty() &&
                    doneContent.isBlank() -> it.contentSegments
                else -> content.contentSegments
            }
            it.copy(
                content = normalizedContent,
                contentSegments = resolvedSegments,
                isLoading = false,
                isThinking = false,
                isStreaming = false,
                suggestedActions = suggestedActions
            )
        }
        // The finished message stays active for later rich messages, and the content model is
        // reset so the next round starts clean.
        activeAssistantMessageId = messageId
        pendingAssistantMessageId = ""
        markLatestAssistantMessage(messageId)
        messageContentModel.reset()
        // When the done event has no text, the final patched content is spoken instead.
        val spokenText = doneContent.ifBlank {
            _uiState.value.messages.find { it.id == messageId }?.content.orEmpty()
        }
        maybeSpeak(spokenText, messageId)
    }

}
