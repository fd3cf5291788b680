package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceAgentApi
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.data.ChatMessageUi
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Connection state is tracked by two counters: sseConnectionVersion tells listener callbacks
 * whether they belong to the current stream, and sseResumeVersion tells async recovery whether a
 * suspend or resume has happened since it started.
 */
class FinanceAssistantViewModel : ViewModel() {

    private val agentApi = FinanceAgentApi()
    private val sseClient = FinanceSseClient()
    private var sessionId: String = ""
    private var lastSseEventId: String = ""
    private var agentSessionClosed: Boolean = false
    private var pageHidden: Boolean = false
    @Volatile private var sseConnectionActive: Boolean = false
    /**
     * Set once a server-side disconnect has been requested for the current session, so repeated
     * suspends send it only once; cleared again by connectSse and onOpen.
     */
    private var sseDisconnectedForSuspend: Boolean = false
    private val sseConnectionVersion = AtomicInteger(0)

    // Bumped on suspend/resume so that stale recovery work can detect it was superseded.
    private val sseResumeVersion = AtomicInteger(0)

    /**
     * The user bubble and the wait indicator are added before the session checks, so every early
     * exit must call rollbackWait to undo them.
     */
    private fun sendUserText(text: String) {
        viewModelScope.launch {
            finishOpeningIfNeeded("text_send")
            stopTts()
            val userMsg = ChatMessageUi(
                id = newId("user"),
                role = ChatMessageUi.Role.User,
                text = text,
            )
            appendMessage(userMsg)
            val waitId = beginAssistantWait()

            _uiState.update {
                it.copy(isServerThinking = true, streamingText = "")
            }

            if (sessionId.isBlank()) {
                rollbackWait()
                _uiState.update {
                    it.copy(isServerThinking = false, error = "会话未连接，请稍后重试")
                }
                return@launch
            }

            if (!ensureSseConnected()) {
                rollbackWait()
                _uiState.update {
                    it.copy(isServerThinking = false, error = "连接断开，请稍后重试")
                }
                return@launch
            }

            try {
                withContext(Dispatchers.IO) {
                    agentApi.sendUserRequest(sessionId, text)
                }
                // The reply timeout starts only after the request was accepted, so a failed send
                // never leaves a timer running.
                startReplyTimeout(waitId)
            } catch (e: Exception) {
                JLog.e("FinanceAssistantVM", "send fail: ${e.message}", e)
                rollbackWait()
                _uiState.update {
                    it.copy(isServerThinking = false, error = e.message ?: "发送失败")
                }
            }
        }
    }

    private fun suspendSession() {
        if (agentSessionClosed) return
        // Bumping the resume version makes any in-flight recoverAgentState drop its result and
        // skip replay.
        sseResumeVersion.incrementAndGet()
        sseRecovering = false
        closeLocalSse()
        val id = sessionId
        if (id.isNotBlank() && !sseDisconnectedForSuspend) {
            sseDisconnectedForSuspend = true
            viewModelScope.launch(Dispatchers.IO) {
                agentApi.disconnectSse(id)
            }
        }
    }

    @Volatile private var sseRecovering: Boolean = false

    private fun resumeSession() {
        if (agentSessionClosed || sessionId.isBlank() || pageHidden) return
        sseRecovering = true
        // sseRecovering is cleared only if no suspend or resume ran in between; a newer call owns
        // the flag otherwise.
        val resumeVersion = sseResumeVersion.incrementAndGet()
        connectSse(sessionId, lastSseEventId)
        if (resumeVersion == sseResumeVersion.get()) {
            sseRecovering = false
        }
    }

    private fun ensureSseConnected(): Boolean {
        if (sessionId.isBlank()) {
            return false
        }
        if (isSseConnectedForSend()) return true
        // While recovery runs, sending is refused instead of opening a second connection that
        // would race the recovering one.
        if (agentSessionClosed || pageHidden || sseRecovering) {
            _uiState.update { it.copy(error = "会话正在恢复，请稍后重试") }
            return false
        }
        connectSse(sessionId, lastSseEventId)
        if (isSseConnectedForSend()) return true
        _uiState.update { it.copy(error = "会话重连失败，请稍后重试") }
        return false
    }

    private fun isSseConnectedForSend(): Boolean =
        sseConnectionActive && sseClient.isActive() && sessionId.isNotBlank()

    private fun connectSse(sessionId: String, lastEventId: String = ""): Boolean {
        if (sessionId.isBlank()) return false
        // closeLocalSse already bumps the version; incrementing again gives this listener its own
        // number, so callbacks from any earlier stream are ignored.
        closeLocalSse()
        val connectionVersion = sseConnectionVersion.incrementAndGet()
        sseDisconnectedForSuspend = false
        sseConnectionActive = false
        sseClient.connect(
            sessionId = sessionId,
            lastEventId = lastEventId.takeIf { it.isNotBlank() },
            useGateway = agentApi.useGatewayForSse(),
            listener = object : FinanceSseClient.Listener {
                override fun onEvent(event: FinanceSseClient.SseEvent) {
                    handleSseEvent(event)
                }

                override fun onOpen() {
                    if (connectionVersion != sseConnectionVersion.get()) return
                    sseConnectionActive = true
                    sseDisconnectedForSuspend = false
                }

                override fun onClosing(code: Int, reason: String) {
                    markSseConnectionInactive(connectionVersion)
                }

                override fun onClosed(code: Int, reason: String) {
                    markSseConnectionInactive(connectionVersion)
                }

                override fun onFailure(t: Throwable) {
                    markSseConnectionInactive(connectionVersion)
                }
            },
        )
        // The connection may still be pending here; onOpen sets the flag to true later if
        // isActive() is not yet true.
        sseConnectionActive = sseClient.isActive()
        return sseConnectionActive
    }

    private fun markSseConnectionInactive(connectionVersion: Int) {
        // Version 0 acts as a wildcard that clears the flag whatever the current connection. Every
        // real listener holds a value of at least 1.
        if (connectionVersion == 0 || connectionVersion == sseConnectionVersion.get()) {
            sseConnectionActive = false
        }
    }

    private fun closeLocalSse() {
        sseConnectionVersion.incrementAndGet()
        sseConnectionActive = false
        sseClient.close()
    }

    private fun handleSseEvent(event: FinanceSseClient.SseEvent) {
        // replay_done carries no position of its own, so it must not move lastSseEventId. A
        // sequenceId inside the payload takes precedence over the envelope one. The result is used
        // as the resume point for reconnects and replays.
        if (!event.eventName.equals("replay_done", ignoreCase = true)) {
            event.sequenceId?.let { lastSseEventId = it }
            event.payload
                ?.let { FinanceSseClient.asJsonObjectOrNull(it) }
                ?.get("sequenceId")
                ?.let { FinanceSseClient.asStringOrNull(it) }
                ?.let { lastSseEventId = it }
        }
        when (val type = event.eventName.lowercase()) {
            "replay_done" -> return
            "heartbeat" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
            }
            "message" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onMessage(data)
            }
            "thinking" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onThinking(data)
            }

            "message_delta" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onMessageDelta(data)
            }
            "message_done" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onMessageDone(data)
            }
            "card" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onCard(data)
            }
            "card_submit_required" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onCardSubmitRequired(data)
            }
            "sources" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onSources(data)
            }
            "citation" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onCitation(data)
            }
            "complete" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onComplete()
            }
            "error" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                JLog.w("FinanceAssistantVM", "sse error payload=${event.payload}")
                // The code is read from the unwrapped data first; a missing or empty value there
                // falls back to the raw payload. For example, data {"code":""} with payload
                // {"code":"BUFFER_GAP"} yields BUFFER_GAP.
                val code = data
                    ?.let { FinanceSseClient.asJsonObjectOrNull(it) }
                    ?.get("code")
                    ?.let { FinanceSseClient.asStringOrNull(it) }
                    ?.takeIf { code -> code.isNotEmpty() }
                    ?: event.payload
                        ?.let { FinanceSseClient.asJsonObjectOrNull(it) }
                        ?.get("code")
                        ?.let { FinanceSseClient.asStringOrNull(it) }
                        .orEmpty()
                // A buffer gap means events were lost, so state is fetched and replayed instead of
                // showing the error to the user.
                if (code.equals("BUFFER_GAP", ignoreCase = true)) {
                    recoverAgentState(reason = "BUFFER_GAP")
                    return
                }
                onError(data ?: event.payload)
            }
            "media" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onMedia(data)
            }
            "guard_blocked" -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                onError(data ?: event.payload)
            }
            else -> {
                val data = FinanceSseClient.payloadData(event.payload)
                if (shouldClearTimeout(type, event.payload, data)) {
                    clearReplyTimeout()
                }
                JLog.i("FinanceAssistantVM", "ignore sse event=$type")
            }
        }
    }

    private fun recoverAgentState(reason: String) {
        val id = sessionId
        if (id.isBlank() || agentSessionClosed) return
        // The current version is read rather than bumped: recovery must yield to a later suspend
        // or resume, but it must not cancel one itself.
        val resumeVersion = sseResumeVersion.get()
        sseRecovering = true
        JLog.w("FinanceAssistantVM", "sse state recovery start reason=$reason")
        viewModelScope.launch {
            var stateRecovered = false
            var sessionReset = false
            try {
                val result = withContext(Dispatchers.IO) {
                    runCatching { agentApi.getAgentSession(id) }
                }
                // Superseded by a suspend or resume during the fetch; finally then leaves
                // sseRecovering to the newer owner.
                if (resumeVersion != sseResumeVersion.get()) return@launch
                result.onSuccess { json ->
                    stateRecovered = true
                    val displayState = json["displayState"]?.asJsonObjectOrNullSafe()
                    val troubleshooting = json["troubleshooting"]?.asJsonObjectOrNullSafe()
                    // The server counts as busy if displayState.serverThinking is 1 or either
                    // troubleshooting flag is true.
                    val serverThinking = displayState?.intOrDefault("serverThinking", 0) == 1 ||
                        troubleshooting?.booleanOrDefault("assistantReplying", false) == true ||
                        troubleshooting?.booleanOrDefault("cardSubmitInProgress", false) == true
                    val streamingText = displayState?.stringOrNull("streamingText").orEmpty()
                    val completionState = displayState?.stringOrNull("completionState")
                    // The timeout is cleared only when the server is idle and either reports a
                    // completion state or the UI still thought a reply was pending.
                    if (!serverThinking && (completionState != null || _uiState.value.isServerThinking)) {
                        clearReplyTimeout()
                    }
                    _uiState.update { state ->
                        state.copy(
                            displayState = displayState,
                            isServerThinking = serverThinking,
                            isSubmitting = if (serverThinking) state.isSubmitting else false,
                            streamingText = when {
                                // Server text wins. When the server is idle, local streaming data
                                // is cleared. When it is busy with no text, local data is kept.
                                streamingText.isNotBlank() -> streamingText
                                !serverThinking -> ""
                                else -> state.streamingText
                            },
                            streamingMessageId = when {
                                streamingText.isNotBlank() -> json["streamingMessageId"].asStringOrNullSafe() ?: state.streamingMessageId
                                !serverThinking -> ""
                                else -> state.streamingMessageId
                            },
                            currentTurnId = when {
                                streamingText.isNotBlank() -> json["currentTurnId"].asStringOrNullSafe() ?: state.currentTurnId
                                !serverThinking -> ""
                                else -> state.currentTurnId
                            },
                            bootstrapCompletionState = if (completionState != null) completionState else state.bootstrapCompletionState,
                            bootstrapProcessState = if (completionState != null) "" else state.bootstrapProcessState,
                            error = if (reason == "BUFFER_GAP") "连接恢复中，请稍候" else state.error,
                        )
                    }
                }.onFailure { error ->
                    if (isAgentSessionNotFound(error)) {
                        // The server no longer knows this session; rebuildResetSse takes over, and
                        // replay is skipped because old event ids no longer apply.
                        sessionReset = true
                        rebuildResetSse(id)
                    } else {
                        JLog.w("FinanceAssistantVM", "sse state recovery unavailable reason=$reason error=${error.message}")
                    }
                }
            } finally {
                // Replay runs only after a successful state fetch for the same resume version.
                // Events go through handleSseEvent, which also advances lastSseEventId.
                if (!sessionReset && stateRecovered && resumeVersion == sseResumeVersion.get()) {
                    val replay = withContext(Dispatchers.IO) {
                        runCatching { agentApi.replayEvents(id, lastSseEventId.takeIf { it.isNotBlank() }) }
                    }.getOrNull()
                    // The version is checked again because a suspend or resume can happen during
                    // the replay request.
                    if (resumeVersion == sseResumeVersion.get()) {
                        replay?.getOrNull()?.events?.forEach(::handleSseEvent)
                    }
                }
                if (resumeVersion == sseResumeVersion.get()) {
                    sseRecovering = false
                }
            }
        }
    }

    companion object
}
