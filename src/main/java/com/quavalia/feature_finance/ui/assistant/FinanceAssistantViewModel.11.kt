package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.data.AssistantMessageContentModel
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.data.SuggestedActionUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FinanceAssistantViewModel : ViewModel() {

    companion object

    private var awaitingOpeningComplete: Boolean = false
    private var openingTimeoutJob: Job? = null
    private var replyTimeoutJob: Job? = null
    private var roundStreamed: Boolean = false
    private var pendingAssistantMessageId: String = ""
    private var activeAssistantMessageId: String = ""
    private val messageContentModel = AssistantMessageContentModel()

    private fun onMessage(data: JsonElement?) {
        // Once a round has been marked as streamed, whole-message events are dropped so they don't
        // overwrite the text already shown.
        if (roundStreamed) return
        val obj = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        val content = obj?.get("content")?.let { el -> FinanceSseClient.asStringOrNull(el) }.orEmpty()
        // An event carrying only citations, with blank content, still gets built, because the
        // content model may produce text from them.
        if (content.isBlank() && obj?.get("citations") == null) return
        val body = messageContentModel.build(
            content,
            obj?.get("citations"),
            obj?.get("sources"),
            obj?.has("sources") == true
        )
        // No message is created or changed when the built body is blank.
        if (body.content.isBlank()) return
        val msgId = ensureAssistantMessage()
        patchMessage(msgId) {
            it.copy(
                content = body.content,
                contentSegments = body.contentSegments,
                isWaiting = false,
                isThinking = false,
                isStreaming = false
            )
        }
        markLatestAssistantMessage(msgId)
        // Reset after each full message so citations and sources don't carry over into the next
        // one.
        messageContentModel.reset()
        maybeSpeak(body.content, msgId)
    }

    private fun onComplete() {
        clearReplyTimeout()
        val pendingId = pendingAssistantMessageId
        if (pendingId.isNotBlank()) {
            val pending = _uiState.value.messages.find { it.id == pendingId }
            // A placeholder that already has content is kept. Only a blank waiting or thinking
            // placeholder is removed.
            if (pending != null && ((pending.isWaiting && pending.content.isBlank()) || pending.isThinking)) {
                removeMessage(pendingId)
            }
        }
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
        roundStreamed = false
        messageContentModel.reset()
        finishOpeningIfNeeded("complete")
        _uiState.update { it.copy(isWaiting = false) }
    }

    private fun onError(data: JsonElement?) {
        clearReplyTimeout()
        val obj = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        // Uses "message" first, then "msg", then a fixed fallback text.
        val msg = obj?.get("message")?.let { FinanceSseClient.asStringOrNull(it) }
            ?: obj?.get("msg")?.let { FinanceSseClient.asStringOrNull(it) }
            ?: "服务暂时不可用，请稍后重试"
        JLog.w("FinanceAssistantVM", "onError wasOpening=$awaitingOpeningComplete msg=$msg data=$data")
        rollbackWait()
        roundStreamed = false
        activeAssistantMessageId = ""
        finishOpeningIfNeeded("error")
        _uiState.update { it.copy(isWaiting = false, isOpening = false, errorMessage = msg, isInputEnabled = false) }
    }

    private fun scheduleOpeningTimeout() {
        openingTimeoutJob?.cancel()
        openingTimeoutJob = viewModelScope.launch {
            delay(15_000L)
            // If opening is still pending after 15 seconds, only the waiting flag is cleared.
            // awaitingOpeningComplete stays set.
            if (!awaitingOpeningComplete) return@launch
            JLog.w("FinanceAssistantVM", "opening timeout, enable input early")
            _uiState.update { it.copy(isWaiting = false) }
        }
    }

    private fun finishOpeningIfNeeded(reason: String) {
        // This runs once per opening, so later complete or error events do nothing here.
        if (!awaitingOpeningComplete) return
        awaitingOpeningComplete = false
        openingTimeoutJob?.cancel()
        openingTimeoutJob = null
        JLog.i("FinanceAssistantVM", "opening finished reason=$reason")
        _uiState.update { it.copy(isInputEnabled = false) }
    }

    private fun beginAssistantWait(): String {
        // Clears any timeout and streaming state left over from the previous round before the new
        // placeholder is appended.
        clearReplyTimeout()
        roundStreamed = false
        activeAssistantMessageId = ""
        messageContentModel.reset()
        val msgId = newId("assistant")
        pendingAssistantMessageId = msgId
        appendMessage(ChatMessageUi(msgId, ChatMessageUi.Role.Assistant, "", isWaiting = true))
        return msgId
    }

    private fun ensureAssistantMessage(): String {
        val activeId = activeAssistantMessageId
        // Lookup order: reuse the active message, then promote the pending placeholder, then
        // append a new streaming message. An id whose message was removed is skipped.
        if (activeId.isNotBlank() && _uiState.value.messages.any { it.id == activeId }) {
            return activeId
        }
        val pendingId = pendingAssistantMessageId
        if (pendingId.isNotBlank() && _uiState.value.messages.any { it.id == pendingId }) {
            activeAssistantMessageId = pendingId
            pendingAssistantMessageId = ""
            return pendingId
        }
        val id = newId("assistant")
        activeAssistantMessageId = id
        appendMessage(ChatMessageUi(id, ChatMessageUi.Role.Assistant, "", isStreaming = true))
        return id
    }

    private fun rollbackWait() {
        clearReplyTimeout()
        // Prefer the pending placeholder; fall back to the active assistant message.
        val targetId = pendingAssistantMessageId.ifBlank { activeAssistantMessageId }
        if (targetId.isNotBlank()) {
            val msg = _uiState.value.messages.find { it.id == targetId }
            // Besides blank waiting or thinking placeholders, any blank message that is neither
            // media nor card is removed too.
            if (msg != null && ((msg.isWaiting && msg.content.isBlank()) || msg.isThinking ||
                    (msg.content.isBlank() && !msg.isMedia && !msg.isCard))) {
                removeMessage(targetId)
            }
        }
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
    }

    private fun startReplyTimeout(waitId: String) {
        replyTimeoutJob?.cancel()

        // Avoid starting a new timeout job if this target is already not the active waiting placeholder.
        val placeholder = _uiState.value.messages.find { it.id == waitId }
        if (placeholder == null || !((placeholder.isWaiting && placeholder.content.isBlank()) || placeholder.isThinking)) {
            return
        }

        replyTimeoutJob = viewModelScope.launch {
            delay(45_000L)
            // Re-checked after the delay, because the placeholder may have received content or
            // been removed in the meantime.
            val currentTarget = _uiState.value.messages.find { it.id == waitId }
            if (currentTarget != null && ((currentTarget.isWaiting && currentTarget.content.isBlank()) || currentTarget.isThinking)) {
                removeMessage(waitId)
                pendingAssistantMessageId = ""
                _uiState.update { it.copy(isWaiting = false, errorMessage = "回复超时，请重试") }
            }
        }
    }

    private fun clearReplyTimeout() {
        replyTimeoutJob?.cancel()
        replyTimeoutJob = null
    }

    private fun shouldClearTimeout(type: String, payload: JsonElement?, data: JsonElement?): Boolean {
        // The event type inside payload or data takes precedence over the outer type.
        val actualType = (payload?.let { FinanceSseClient.asJsonObjectOrNull(it) }?.get("type")
            ?.let { FinanceSseClient.asStringOrNull(it) }
            ?: data?.let { FinanceSseClient.asJsonObjectOrNull(it) }?.get("type")
                ?.let { FinanceSseClient.asStringOrNull(it) }
            ?: type).uppercase()
        // Heartbeat and thinking events keep the reply timeout running. The comparison ignores
        // case.
        return actualType != "HEARTBEAT" && actualType != "THINKING"
    }

    private fun normalizeSuggestedActions(element: JsonElement?): List<SuggestedActionUi> {
        // A null or non-array element yields an empty list. Entries that aren't objects or have
        // blank text are dropped.
        val arr = element as? JsonArray ?: return emptyList()
        return arr.mapNotNull { el ->
            val obj = FinanceSseClient.asJsonObjectOrNull(el) ?: return@mapNotNull null
            val text = obj["text"]?.let { FinanceSseClient.asStringOrNull(it) }?.trim().orEmpty()
            if (text.isEmpty()) return@mapNotNull null
            val rawId = obj["id"]?.let { FinanceSseClient.asStringOrNull(it) }?.trim().orEmpty()
            // Only letters, digits, "_" and "-" are kept for the icon lookup, so "pay bill!"
            // becomes "paybill". The untrimmed-symbol rawId is still passed on.
            val safeId = rawId.replace(Regex("[^a-zA-Z0-9_-]"), "")
            SuggestedActionUi(rawId, text, suggestedActionIconRes(safeId, text))
        }
    }

}
