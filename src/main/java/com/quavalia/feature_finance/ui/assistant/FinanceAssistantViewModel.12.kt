package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.R
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceChatTime
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.assistant.cards.isPageRedirectCardType
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FinanceAssistantViewModel : ViewModel() {

    private val TAG = "FinanceAssistantVM"

    private var ttsProvider: TTSProvider? = null

    private var nfcSupportChecked = false

    private var nfcSupportedDevice = false

    internal var pageHidden = false

    /**
     * Maps a suggested-action icon id or its button text to a drawable, or 0 when none matches.
     */
    private fun suggestedActionIconRes(iconId: String, text: String): Int {
        val key = iconId.lowercase(Locale.ROOT)
        // Checks run in order, so a key or text matching several groups gets the first one: open
        // account, then recharge, then balance or withdraw. Locale.ROOT keeps the lowercasing the
        // same on every device locale.
        return when {
            key == "open_account" ||
                key.contains("open_account") ||
                text.contains("开户") -> R.drawable.finance_assistant_sug_open_account

            (
                key == "recharge" ||
                    key.contains("recharge") ||
                    text.contains("充值")
                ) -> R.drawable.finance_assistant_sug_recharge

            (
                key == "withdraw" ||
                    key == "query_balance" ||
                    key == "check_balance" ||
                    key == "balance" ||
                    key.contains("balance") ||
                    key.contains("withdraw") ||
                    text.contains("余额") ||
                    text.contains("提现")
                ) -> R.drawable.finance_assistant_sug_withdraw

            else -> 0
        }
    }

    /**
     * Every list change passes through hideSupersededSuggestedActions, so the visible suggested
     * actions are recomputed after each append, patch or removal.
     */
    private fun appendMessage(message: ChatMessageUi) {
        _uiState.update { state ->
            val messages =
                if (
                    awaitingOpeningComplete &&
                    message.role == ChatMessageUi.Role.Assistant &&
                    !message.isWaiting
                ) {
                    // While the opening is still pending, a finished assistant message goes in
                    // front of the first user message, so the opening stays above anything the
                    // user typed early. With no user message yet, it is simply appended.
                    val index =
                        state.messages.indexOfFirst { it.role == ChatMessageUi.Role.User }
                    if (index >= 0) state.messages.toMutableList().apply {
                        add(index, message)
                    } else {
                        state.messages + message
                    }
                } else {
                    state.messages + message
                }
            state.copy(messages = hideSupersededSuggestedActions(messages))
        }
    }

    private fun patchMessage(id: String, transform: (ChatMessageUi) -> ChatMessageUi) {
        _uiState.update { state ->
            state.copy(
                messages = hideSupersededSuggestedActions(
                    state.messages.map { m -> if (m.id == id) transform(m) else m }
                )
            )
        }
    }

    private fun removeMessage(id: String) {
        _uiState.update { state ->
            state.copy(
                messages = hideSupersededSuggestedActions(
                    state.messages.filterNot { it.id == id }
                )
            )
        }
    }

    private fun markLatestAssistantMessage(messageId: String) {
        if (messageId.isBlank()) return
        // Only non-blank plain text counts; media, cards, unknown ids and blank ids leave the
        // previous latest id in place.
        val message = _uiState.value.messages.firstOrNull { it.id == messageId } ?: return
        if (message.content.isBlank() || message.isMedia || message.isCard) return
        _uiState.update { it.copy(latestAssistantMessageId = messageId) }
    }

    private fun maybeSpeak(text: String, messageId: String = "") {
        if (!_uiState.value.voicePlaybackEnabled) return
        val clean = text.trim()
        if (clean.isEmpty()) return
        // Nothing is spoken while playback is off, the text is blank or the page is hidden.
        if (pageHidden) return
        // Without an explicit id, the current latest assistant message is marked as speaking. The
        // id is set before speech starts on the IO thread.
        val targetId = messageId.ifBlank {
            _uiState.value.latestAssistantMessageId
        }
        if (!targetId.isNullOrBlank()) {
            _uiState.update { it.copy(ttsSpeakingMessageId = targetId) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            ensureTts()
            ttsProvider?.ttsClient?.startTTS(clean)
        }
    }

    private fun stopTts() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { ttsProvider?.ttsClient?.stopCurrentTTS() }
        }
    }

    private fun ensureTts() {
        // The callback is added only when a provider is created, so it is never registered twice.
        // If getInstance gives null, the next call tries again.
        if (ttsProvider == null) {
            ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI).also {
                it?.ttsClient?.addTTSCallback(ttsCallback)
            }
        }
    }

    private fun releaseTts() {
        runCatching {
            ttsProvider?.ttsClient?.removeTTSCallback(ttsCallback)
            ttsProvider?.release()
        }
        // Cleared even when release throws, so ensureTts builds a fresh provider next time.
        ttsProvider = null
    }

    /**
     * Example: "card_<millis>_<6 UUID chars>". The random part keeps ids apart when two are made
     * in the same millisecond.
     */
    private fun newId(prefix: String): String =
        "${prefix}_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(6)}"

    // ── SSE events ──

    private fun onCard(data: JsonElement?) {
        val card = AssistantCardLogic.parseSseCard(data) ?: return
        // A card whose non-empty cardId is already shown is dropped. Cards with an empty cardId
        // are never treated as duplicates.
        if (card.cardId.isNotEmpty() &&
            _uiState.value.messages.any { it.card?.cardId == card.cardId }
        ) {
            return
        }

        prepareForRichMessage()
        val cardUi = AssistantCardLogic.createCard(card, nfcSupportChecked, nfcSupportedDevice)

        appendMessage(
            ChatMessageUi(
                id = newId("card"),
                role = ChatMessageUi.Role.Assistant,
                card = cardUi,
                createdAt = FinanceChatTime.parseMessageTimestamp(
                    data?.let { FinanceSseClient.asJsonObjectOrNull(it) }?.get("createdAt")
                        ?: data?.let { FinanceSseClient.asJsonObjectOrNull(it) }?.get("timestamp")
                )
            )
        )
        // Runs after the append, so the new card is the latest one considered.
        remapMessages { AssistantCardLogic.markLatestCardOperable(it) }
        JLog.i(TAG, "card received id=${card.cardId} type=${card.type}")
    }

    private fun onCardSubmitRequired(data: JsonElement?) {
        val obj = data?.let { FinanceSseClient.asJsonObjectOrNull(it) }
        val cardId = obj?.get("cardId")?.let { FinanceSseClient.asStringOrNull(it) }.orEmpty()
        val card = findCard(cardId)
        if (card == null) {
            toast("未找到可提交卡片，请重新操作卡片")
            return
        }
        if (!card.operable) {
            toast(card.disabledReason.ifEmpty { "请使用最新卡片" })
            return
        }

        when (card.type) {
            "id_card_upload" -> { submitIdCard(cardId); return }
            "bank_card_upload" -> { submitBankCard(cardId); return }
            "open_acct_review" -> { submitReview(cardId); return }
            "password_h5" -> { openPasswordCard(cardId); return }
            "recharge_payment" -> { openRechargeCashier(cardId); return }
        }
        // The named types are handled first. Any other type opens only if it is a page-redirect
        // type, and otherwise it gets the same toast as a missing card.
        if (isPageRedirectCardType(card.type)) { openRedirectCard(cardId); return }
        toast("未找到可提交卡片，请重新操作卡片")
    }

    companion object

    internal var awaitingOpeningComplete = false

}
