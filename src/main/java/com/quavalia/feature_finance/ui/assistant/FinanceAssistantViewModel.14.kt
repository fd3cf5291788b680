package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.data.AssistantCardUi
import com.quavalia.feature_finance.data.ChatMessageUi
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel(
) : ViewModel() {

    companion object

    private var deferredRetryJob: Job? = null
    internal var agentSessionClosed = false
    internal var awaitingOpeningComplete = false
    internal var nfcQueryingFlag = false
    internal var nfcSuccessCloseJob: Job? = null
    private var openingTimeoutJob: Job? = null
    @Volatile
    internal var sseRecovering = false
    @Volatile
    private var startingSession = false
    internal var sessionId = ""
    // 单调递增的 resume 串号，独立 AtomicInteger 保证串号单调。
    internal val sseResumeVersion = AtomicInteger(0)
    private val financeApi = FinanceApi()

    private fun recognizeBankCard(cardId: String, uri: Uri, appContext: Context) {
        // Missing or disabled cards are ignored silently, before any processing state is shown.
        if (findOperableCard(cardId) == null) return
        _uiState.update { it.copy(cardProcessingState = "识别中...") }
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) {
                recognizeBankCardFile(appContext, uri)
            }
            // A null or zero-length file clears the processing state and shows a failure toast.
            if (file == null || file.length() <= 0L) {
                _uiState.update { it.copy(cardProcessingState = null, toastMessage = "图片处理失败") }
                return@launch
            }

            financeApi.recognizeBankCard(file).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _uiState.update { it.copy(cardProcessingState = null) }
                        patchCard(cardId) { card -> card.copy(bankCardNo = result.data) }
                    }
                    is ApiResult.Error -> {
                        _uiState.update { it.copy(cardProcessingState = null, toastMessage = result.message) }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun queryNfcIdentity(cardId: String, reqId: String) {
        // Cleared again on success or, through failNfcSheet, on error.
        nfcQueryingFlag = true
        _uiState.update {
            it.copy(
                cardProcessingState = "查询中",
                nfcSheet = it.nfcSheet?.copy(
                    state = "ready",
                    message = "读取成功，正在获取身份信息"
                )
            )
        }
        viewModelScope.launch {
            financeApi.queryNfcIdentity(reqId).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        nfcQueryingFlag = false
                        _uiState.update { current ->
                            current.copy(
                                cardProcessingState = null,
                                nfcSheet = current.nfcSheet?.copy(state = "success")
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        failNfcSheet()
                        toast(result.message)
                    }
                    else -> Unit
                }
            }
        }
    }

    internal fun failNfcSheet() {
        nfcQueryingFlag = false
        _uiState.update { current ->
            current.copy(
                cardProcessingState = null,
                nfcSheet = current.nfcSheet?.copy(
                    state = "failed",
                    message = "读取证件失败，请重新读取"
                )
            )
        }
    }

    private fun findCard(cardId: String): AssistantCardUi? {
        return _uiState.value.messages.find { it.card?.cardId == cardId }?.card
    }

    /**
     * Returns null both for a missing card and for a disabled one; only the disabled case can
     * toast, with a fallback text when no reason is set.
     */
    private fun findOperableCard(cardId: String, toastIfDisabled: Boolean = false): AssistantCardUi? {
        val card = findCard(cardId) ?: return null
        if (card.operable) return card
        if (toastIfDisabled) {
            toast(card.disabledReason.ifEmpty { "该卡片已失效，请使用最新卡片" })
        }
        return null
    }

    /**
     * Patches every message carrying this card id, not only the first.
     */
    internal fun patchCard(cardId: String, transform: (AssistantCardUi) -> AssistantCardUi) {
        remapMessages { messages ->
            messages.map { message ->
                val card = message.card
                if (card != null && card.cardId == cardId) {
                    message.copy(card = transform(card))
                } else {
                    message
                }
            }
        }
    }

    private fun flashCard(cardId: String) {
        patchCard(cardId) { card ->
            card.copy(validationFlashToken = card.validationFlashToken + 1)
        }
    }

    /**
     * Every message edit passes through here, so hiding superseded actions is reapplied after each
     * change.
     */
    private fun remapMessages(transform: (List<ChatMessageUi>) -> List<ChatMessageUi>) {
        _uiState.update { state ->
            state.copy(messages = hideSupersededSuggestedActions(transform(state.messages)))
        }
    }

    /**
     * Walks from newest to oldest so each message knows whether anything newer follows. An
     * assistant message's suggested actions are hidden once any later non-draft message exists, of
     * any role; the newest message keeps its actions. Example: [A1 with actions, U, A2 with
     * actions] hides A1 only. Already hidden messages are returned unchanged.
     */
    internal fun hideSupersededSuggestedActions(messages: List<ChatMessageUi>): List<ChatMessageUi> {
        if (messages.isEmpty()) return messages
        var newerUserExists = false
        val updated = ArrayList<ChatMessageUi>(messages.size)
        for (index in messages.indices.reversed()) {
            val message = messages[index]
            val normalized = if (
                message.role == ChatMessageUi.Role.Assistant &&
                message.suggestedActions.isNotEmpty() &&
                (message.suggestedActionsHidden || newerUserExists) &&
                !message.suggestedActionsHidden
            ) {
                message.copy(suggestedActionsHidden = true)
            } else {
                message
            }
            // Inserting at the front restores the original oldest-first order.
            updated.add(0, normalized)
            // 语音草稿不产生真正的用户消息，不应触发历史灰态化
            if (!message.isVoiceDraft) {
                newerUserExists = true
            }
        }
        return updated
    }

    private fun toast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }

    override fun onCleared() {
        nfcSuccessCloseJob?.cancel()
        agentSessionClosed = true
        startingSession = false
        sseRecovering = false
        // Bumping the version means a resume tagged with an earlier number no longer matches the
        // current one.
        sseResumeVersion.incrementAndGet()
        awaitingOpeningComplete = false
        openingTimeoutJob?.cancel()
        openingTimeoutJob = null
        deferredRetryJob?.cancel()
        deferredRetryJob = null
        clearReplyTimeout()
        cancelVoiceInput()
        closeLocalSse()
        // Captures the id before clearing the field, so the background call still knows which
        // session to end.
        val sessionId = this.sessionId
        this.sessionId = ""
        releaseTts()
        // STT 客户端在 ViewModel 清理时释放。
        releaseStt()
        if (sessionId.isNotBlank()) {
            // viewModelScope is cancelled once onCleared runs, so the end call goes on its own
            // thread; runCatching drops any failure.
            Thread(
                {
                    runCatching {
                        runBlocking {
                            agentApi.endSession(sessionId)
                        }
                    }
                },
                "finance-agent-end"
            ).start()
        }
        super.onCleared()
    }
}
