/*
 * Runs the finance assistant chat screen. It opens an agent session, keeps one SSE stream per
 * session, folds streamed events into an immutable FinanceAssistantUiState exposed as a StateFlow,
 * and turns typed text, speech and card interactions into outbound messages. Incoming events enter
 * through handleSseEvent and go to per-type handlers that create or patch assistant bubbles
 * through pendingAssistantMessageId and activeAssistantMessageId. Every change to the message list
 * passes through appendMessage, patchMessage, removeMessage or remapMessages, so superseded
 * suggested actions are hidden again on each change. Card actions go out at once while the stream
 * is connected; otherwise they wait in a single deferred slot that is retried with a growing
 * delay. Recharge payments hand off to WeChat or Alipay and carry a generation number, so a stale
 * payment coroutine cannot clear state that belongs to a newer attempt.
 */
package com.quavalia.feature_finance.ui.assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.nfc.Tag
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quavalia.business_share_pay.AlipayProvider
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.AlipayPayRequest
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.STTProviderEnum
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.stt.ISTTClient
import com.quavalia.business_voice.stt.SSTCallback
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.R
import com.quavalia.feature_finance.api.AlipayAppPayParams
import com.quavalia.feature_finance.api.FinanceAgentApi
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.api.FinanceSseStateMessage
import com.quavalia.feature_finance.api.FinanceSseClient.Companion.asJsonObjectOrNull
import com.quavalia.feature_finance.api.FinanceSseClient.Companion.asStringOrNull
import com.quavalia.feature_finance.api.FinanceSseStateSnapshot
import com.quavalia.feature_finance.api.RechargeAmountOptionDto
import com.quavalia.feature_finance.api.RechargePaySession
import com.quavalia.feature_finance.api.WechatAppPayParams
import com.quavalia.feature_finance.data.AssistantCardUi
import com.quavalia.feature_finance.data.AssistantMessageContentModel
import com.quavalia.feature_finance.data.AssistantNavEvent
import com.quavalia.feature_finance.data.AssistantNfcSheetUi
import com.quavalia.feature_finance.data.AssistantRechargeAmountUi
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceAssistantPrefs
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.data.FinanceChatTime
import com.quavalia.feature_finance.data.ImagePickerRequest
import com.quavalia.feature_finance.data.SuggestedActionUi
import com.quavalia.feature_finance.data.appendMessageContentSegment
import com.quavalia.feature_finance.data.buildAssistantMessageContent
import com.quavalia.feature_finance.data.normalizeSources
import com.quavalia.feature_finance.data.parseCitations
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.EidNfcManager
import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.assistant.cards.isPageRedirectCardType
import com.quavalia.feature_finance.ui.balance.formatRechargeYuanLabel
import com.quavalia.feature_finance.ui.balance.sameRechargeAmount
import com.veltefen.idocr.sdk.bean.VeltefenResult
import com.veltefen.idocr.sdk.listener.OnGetResultListener
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext


class FinanceAssistantViewModel : ViewModel() {

    /**
     * Timing and size limits shared by the voice, reply, opening, deferred-retry and
     * external-payment paths.
     */
    companion object {
        internal const val TAG = "FinanceAssistantVM"
        internal const val MAX_TEXT_LENGTH = 500
        internal const val VOICE_MAX_DURATION_MS = 60_000L
        /**
         * onInputChange drops an edit that would exceed this length instead of truncating it, so
         * the field keeps its last accepted text.
         */
        internal const val MAX_INPUT_CHARS = 500
        /**
         * If no timeout-clearing event arrives within 45 seconds of a successful send,
         * startReplyTimeout removes the still-empty placeholder and re-enables input.
         */
        internal const val ASSISTANT_REPLY_TIMEOUT_MS = 45_000L
        /**
         * After this delay the input is re-enabled even if the opening stream has not finished;
         * awaitingOpeningComplete stays true until finishOpeningIfNeeded runs.
         */
        internal const val OPENING_TIMEOUT_MS = 15_000L
        /**
         * The delay before retry n, starting at 0, is RETRY_BASE_MS × (n + 1): 800 ms, then 1600
         * ms, then 2400 ms, after which a parked card action waits for the next page-visible
         * flush.
         */
        internal const val DEFERRED_ACTION_MAX_RETRIES = 3
        internal const val DEFERRED_ACTION_RETRY_BASE_MS = 800L
        /**
         * Grace period after the page becomes visible again. It lets a WeChat or Alipay result
         * that arrives late clear awaitingExternalSdk before the payment is treated as abandoned.
         */
        internal const val EXTERNAL_PAY_RECOVER_DELAY_MS = 700L
    }


    /**
     * Used to pick the gateway for SSE connections, to tell the server to drop the stream on
     * suspend, and for the other session calls.
     */
    internal val agentApi = FinanceAgentApi()

    /**
     * A single client reused across reconnects; connectSse always closes it before connecting
     * again, so at most one stream is open at a time.
     */
    internal val sseClient = FinanceSseClient()

    internal val financeApi = FinanceApi()

    /**
     * Serialises card action maps into the JSON body sent by submitCardAction.
     */
    internal val gson = Gson()


    /**
     * The voice playback preference is read once here; after that, toggleVoicePlayback keeps the
     * state and the stored preference in step.
     */
    internal val _uiState = MutableStateFlow(
        FinanceAssistantUiState(voicePlaybackEnabled = FinanceAssistantPrefs.isVoicePlaybackEnabled())
    )

    /**
     * Read-only view for the UI; all writes go through _uiState.update so each change is applied
     * atomically to the current snapshot.
     */
    val uiState: StateFlow<FinanceAssistantUiState> = _uiState.asStateFlow()


    /**
     * Blank means no session. Almost every send, resume and recovery path returns early on blank,
     * and onCleared blanks it before ending the session.
     */
    internal var sessionId: String = ""

    internal var conversationId: String = ""

    /**
     * Resume cursor passed as lastEventId on reconnects. It is updated from every event except
     * replay_done and from a snapshot's bufferSequenceId.
     */
    internal var lastSseEventId: String = ""

    /**
     * Bumped by every connect and close. Each SseListener keeps the value it was created with, so
     * markSseConnectionInactive can ignore callbacks from a superseded connection.
     */
    internal val sseConnectionVersion = AtomicInteger(0)

    /**
     * Bumped by suspend, resume and onCleared. A recovery or resume captures it first and can tell
     * afterwards whether another transition overtook it.
     */
    internal val sseResumeVersion = AtomicInteger(0)

    /**
     * Placeholder bubble added by beginAssistantWait before any reply content arrives.
     * ensureAssistantMessage promotes it to the active bubble when content starts.
     */
    internal var pendingAssistantMessageId: String = ""

    /**
     * Bubble currently receiving streamed text for this round. It is cleared at round end
     * (onComplete), on error and on rollback.
     */
    internal var activeAssistantMessageId: String = ""

    /**
     * Collects sources and citations for the current round; it is reset at every round boundary so
     * references never leak into the next reply.
     */
    internal val messageContentModel = AssistantMessageContentModel()

    /**
     * Id of the user bubble that shows partial speech while recording; blank when no draft exists.
     */
    internal var voiceDraftMessageId: String = ""

    /**
     * True only between releasing the voice button and the first final STT result. onSttCompleted
     * and onSttEmpty return early otherwise, so results that arrive after a cancel are ignored.
     */
    internal var voiceExpectCommit: Boolean = false

    /**
     * Created lazily by ensureStt on the first voice press and dropped by releaseStt in onCleared.
     */
    internal var stt: ISTTClient? = null

    /**
     * Created lazily by ensureTts when speech is first needed and released in onCleared.
     */
    internal var ttsProvider: TTSProvider? = null

    /**
     * Stays Unsupported until the screen reports the real state through onNfcAvailability.
     */
    internal var nfcAvailability: NfcReaderHelper.NfcAvailability = NfcReaderHelper.NfcAvailability.Unsupported

    /**
     * Both flags are passed to AssistantCardLogic whenever a card is created or remapped. A device
     * counts as supported only when the eID config is enabled and NFC is Ready.
     */
    internal var nfcSupportChecked: Boolean = false

    internal var nfcSupportedDevice: Boolean = false

    /**
     * Set when the password page is opened and consumed by the next onPasswordH5Result, which
     * clears it before validating the result.
     */
    internal var pendingPasswordCardId: String = ""

    /**
     * Single slot: a newer deferred action replaces an older one. Read and written under
     * deferredActionLock together with the submitted payload below.
     */
    internal var pendingDeferredAction: Map<String, Any?>? = null

    internal var pendingDeferredSubmittedPayload: Map<String, String> = emptyMap()

    internal val deferredActionLock = Any()

    /**
     * Set by flushDeferredCardAction and released in the finally block of submitCardAction, so
     * only one flush can be submitting at a time.
     */
    internal val deferredFlushInFlight = AtomicBoolean(false)

    internal var deferredRetryJob: Job? = null

    /**
     * Counts retries for the action identified by deferredRetryActionKey. It restarts from 0 when
     * a different action is parked.
     */
    internal var deferredRetryAttempt = 0

    internal var deferredRetryActionKey: String = ""

    /** 防止并发 startSession 重复创建会话 */
    @Volatile
    internal var startingSession = false

    /**
     * Set once a delta or citation arrives in this round. onThinking and onMessage then ignore
     * their events, so they cannot overwrite streamed text.
     */
    internal var roundStreamed: Boolean = false

    internal var replyTimeoutJob: Job? = null

    internal var voiceMaxDurationJob: Job? = null

    internal var openingTimeoutJob: Job? = null

    /**
     * True from session start until the first send, complete, error or snapshot. While true,
     * appendMessage places new assistant content above the first user message.
     */
    internal var awaitingOpeningComplete: Boolean = false

    /**
     * Set synchronously on hide and show. Deferred retries, TTS and payment cleanup read it to
     * avoid working in the background.
     */
    internal var pageHidden: Boolean = false

    /**
     * Keeps suspendSession from sending disconnectSse more than once per suspension; connectSse
     * clears it.
     */
    internal var sseDisconnectedForSuspend: Boolean = false

    /**
     * Written on the main thread and read from other threads through isSseConnectedForSend, for
     * example inside the deferred-action lock.
     */
    @Volatile
    internal var sseConnectionActive: Boolean = false

    /**
     * While true, card actions are parked instead of sent, and ensureSseConnected refuses to
     * reconnect on its own.
     */
    @Volatile
    internal var sseRecovering: Boolean = false

    /**
     * Once true (onCleared sets it), start, resume, suspend, recovery and retry scheduling all
     * return early.
     */
    internal var agentSessionClosed: Boolean = false

    /**
     * While an NFC identity query runs, the sheet cannot be closed and newly discovered tags are
     * ignored.
     */
    internal var nfcQueryingFlag: Boolean = false

    internal var nfcSuccessCloseJob: Job? = null

    /**
     * Incremented for each confirmed payment and on abandon recovery. A payment coroutine compares
     * this with the value it captured, so stale work skips its cleanup.
     */
    internal var rechargePayGeneration: Int = 0

    /**
     * Cashier that recoverFromAbandonedExternalPay falls back to when the state no longer holds
     * one.
     */
    internal var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null

    /**
     * Card whose recharge is locked for an in-flight payment. Recovery uses it to unlock when no
     * cashier is left.
     */
    internal var lockedRechargeCardId: String? = null

    internal var activeRechargePayJob: Job? = null


    /**
     * True only while waiting for the WeChat or Alipay app to return. If the page becomes visible
     * and it is still true after the grace delay, the payment is treated as abandoned.
     */
    internal var awaitingExternalSdk: Boolean = false

    /**
     * True from order creation until the payment coroutine's cleanup. It stops onPageHidden from
     * suspending the stream while the user is in the payment app.
     */
    @Volatile
    internal var externalPayInProgress: Boolean = false

    internal var externalPayRecoverJob: Job? = null


    /**
     * The same instance is registered in ensureTts and removed in releaseTts, so removal matches
     * registration. Start and end are forwarded to onTtsStart and onTtsEnd on viewModelScope, and
     * raw audio data is ignored.
     */
    internal val ttsCallback = object : TTSCallback {
        override fun onConnected() { super.onConnected() }
        override fun onTTSStart() {
            viewModelScope.launch { onTtsStart() }
        }
        override fun onTTSEnd(interrupt: Boolean) {
            viewModelScope.launch { onTtsEnd() }
        }

        override fun onAudioDataCallback(data: ByteArray?, status: Int) {
        }
    }


    /**
     * Creates the agent session at most once. It marks the UI as connecting, calls
     * startChatSession on IO, stores the ids, arms the opening timeout and then connects SSE; if
     * the page was hidden meanwhile, it suspends instead of connecting.
     */
    fun startSession() {
        // Three guards: a session already exists, the ViewModel is being cleared, or a start is
        // already in flight.
        if (sessionId.isNotBlank() || agentSessionClosed || startingSession) return
        startingSession = true
        viewModelScope.launch {
            try {
            _uiState.update {
                it.copy(
                    inputDisabled = true,
                    connecting = true
                )
            }
            // agentSessionClosed is checked again after the IO call because onCleared can run
            // while the request is pending.
            val session = withContext(Dispatchers.IO) { startChatSession() }
            if (agentSessionClosed) return@launch
            sessionId = session.sessionId.orEmpty()
            conversationId = session.conversationId.orEmpty()

            // 打开会话后等待 opening 流完成。
            awaitingOpeningComplete = sessionId.isNotBlank()
            // The opening timeout is armed only when a real session id came back; a blank id
            // leaves sessionReady false.
            if (awaitingOpeningComplete) {
                scheduleOpeningTimeout()
            }
            _uiState.update {
                // Input stays disabled here; it is enabled by finishOpeningIfNeeded or, after 15
                // seconds, by the opening timeout.
                it.copy(
                    inputDisabled = true,
                    connecting = false,
                    sessionReady = sessionId.isNotBlank(),
                    awaitingOpening = awaitingOpeningComplete
                )
            }
            // The page went to the background during the request, so suspendSession runs and the
            // connection waits for onPageVisible to resume it.
            if (pageHidden) {
                suspendSession()
                return@launch
            }
            // No lastEventId is passed, so a fresh session streams from its beginning, including
            // the opening messages.
            connectSse(sessionId)
            } catch (e: Exception) {
                // Any exception, from session creation or from connectSse, lands here. The opening
                // flags are cleared, sessionReady becomes false, and the error message or a
                // fallback text is shown.
                JLog.e(TAG, "startSession fail: ${e.message}", e)
                awaitingOpeningComplete = false
                openingTimeoutJob?.cancel()
                openingTimeoutJob = null
                _uiState.update {
                    it.copy(
                        inputDisabled = true,
                        connecting = false,
                        sessionReady = false,
                        awaitingOpening = false,
                        toastMessage = e.message ?: "会话连接失败"
                    )
                }
            } finally {
                // Released in finally so that a failure or cancellation still allows a later
                // startSession.
                startingSession = false
            }
        }
    }


    /**
     * 页面进入后台：取消语音输入、停止播报并挂起会话；外部支付进行中时不挂起。
     */
    fun onPageHidden() {
        // pageHidden is set first so that the coroutines and callbacks that follow already see the
        // page as hidden.
        pageHidden = true
        cancelVoiceInput()
        stopTts()
        // A pending abandon check is dropped because the page is leaving again, for example into
        // the payment app itself.
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
        // During an external payment the stream stays connected, so the result can be reported
        // without a reconnect.
        if (externalPayInProgress) {
            JLog.i(TAG, "skip sse suspend during external pay")
            return
        }
        suspendSession()
    }


    /**
     * 页面回到前台：开启或恢复会话，必要时重连 SSE 并补发待处理的卡片操作。
     */
    fun onPageVisible() {
        // If no session exists yet, it is started; otherwise the existing one is resumed from
        // lastSseEventId.
        pageHidden = false
        if (agentSessionClosed) return
        if (sessionId.isBlank()) {
            startSession()
        } else {
            resumeSession()
        }
        // Arms the abandoned-payment check when the user returned from WeChat or Alipay without a
        // result.
        scheduleRecoverFromExternalPay()
        viewModelScope.launch {
            // The 120 ms pause lets the start or resume above settle before connectivity is
            // checked again and any parked card action is flushed.
            delay(120)
            if (pageHidden || agentSessionClosed) return@launch
            // Second reconnect attempt in case resumeSession was skipped, for example while a
            // recovery was running.
            if (sessionId.isNotBlank() && !isSseConnectedForSend()) {
                connectSse(sessionId, lastSseEventId)
            }
            flushDeferredCardAction()
        }
    }


    /**
     * Waits EXTERNAL_PAY_RECOVER_DELAY_MS, then rechecks awaitingExternalSdk. If the payment SDK
     * reported a result meanwhile, the payment coroutine's finally has already cleared the flag
     * and nothing happens.
     */
    internal fun scheduleRecoverFromExternalPay() {
        externalPayRecoverJob?.cancel()
        if (!awaitingExternalSdk) return
        externalPayRecoverJob = viewModelScope.launch {
            delay(EXTERNAL_PAY_RECOVER_DELAY_MS)
            if (!awaitingExternalSdk) return@launch
            recoverFromAbandonedExternalPay()
        }
    }


    internal fun recoverFromAbandonedExternalPay() {
        // Bumping the generation makes the running payment coroutine skip its own cleanup, so this
        // method does that cleanup: it clears both payment flags, cancels the job, unlocks the
        // card and closes the cashier.
        rechargePayGeneration++
        awaitingExternalSdk = false
        externalPayInProgress = false
        activeRechargePayJob?.cancel()
        activeRechargePayJob = null
        val cashier = _uiState.value.rechargeCashier
            ?: rechargeCashierRestoreOnAbandon
        rechargeCashierRestoreOnAbandon = null
        // The card id comes from the open cashier, else the saved restore cashier, else the locked
        // card id.
        val cardId = cashier?.cardId ?: lockedRechargeCardId
        if (cardId != null) {
            unlockRechargePaymentLock(cardId)
        }
        _uiState.update {
            it.copy(
                rechargeCashier = null
            )
        }
        JLog.i(TAG, "recover from abandoned external pay, cashier kept closed")
    }




    /**
     * An edit longer than MAX_INPUT_CHARS is ignored as a whole; a 501-character paste leaves the
     * field unchanged.
     */
    fun onInputChange(text: String) {
        if (text.length > MAX_INPUT_CHARS) return
        _uiState.update { it.copy(inputText = text) }
    }


    fun sendCurrentInput() {
        // Input is trimmed, and whitespace-only input is not sent. The field is cleared before
        // sending, so a failed send does not restore it.
        val text = _uiState.value.inputText.trim()
        if (text.isEmpty() || _uiState.value.inputDisabled) return
        _uiState.update { it.copy(inputText = "") }
        sendUserText(text)
    }


    /**
     * Suggested actions obey the same inputDisabled gate as typed text but skip the input field.
     */
    fun sendSuggestedAction(text: String) {
        if (text.isNotBlank() && !_uiState.value.inputDisabled) {
            sendUserText(text)
        }
    }


    /**
     * Starts recording only when input is enabled, the session is ready and no recording is
     * running. It stops speech, adds a listening draft bubble, starts mic recognition on IO and
     * arms the maximum-duration stop.
     */
    fun onVoicePressStart() {
        if (_uiState.value.inputDisabled || !_uiState.value.sessionReady) return
        if (_uiState.value.voiceRecording) return
        stopTts()
        // Resetting the commit flag keeps a late final result from an earlier recognition from
        // being sent.
        voiceExpectCommit = false
        val draftId = newId("voice")
        voiceDraftMessageId = draftId
        appendMessage(
            ChatMessageUi(
                id = draftId,
                role = ChatMessageUi.Role.User,
                content = "",
                isVoiceDraft = true,
                statusText = "正在聆听...",
            ),
        )
        _uiState.update { it.copy(voiceRecording = true, voiceCancelling = false) }
        ensureStt()
        // A failure to start is logged, and the draft is then failed back on viewModelScope
        // because failVoiceDraft writes main-thread state.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { stt?.startMicRecognition() }
                .onFailure {
                    JLog.e(TAG, "start STT fail: ${it.message}", it)
                    viewModelScope.launch { failVoiceDraft("语音识别启动失败") }
                }
        }
        // A previous max-duration job is cancelled so that only the newest recording can
        // auto-stop.
        voiceMaxDurationJob?.cancel()
        // Stop recording automatically once the maximum voice duration has passed
        voiceMaxDurationJob = viewModelScope.launch {
            delay(VOICE_MAX_DURATION_MS)
            // The auto-stop sends rather than cancels, like a normal release.
            if (_uiState.value.voiceRecording) {
                onVoicePressEnd(cancelling = false)
            }
        }
    }


    /**
     * Ignored when not recording; only a real change of the cancel gesture is written to state.
     */
    fun onVoiceCancellingChanged(cancelling: Boolean) {
        if (!_uiState.value.voiceRecording) return
        if (_uiState.value.voiceCancelling != cancelling) {
            _uiState.update { it.copy(voiceCancelling = cancelling) }
        }
    }


    /**
     * Stops recording. A cancel discards the draft. Otherwise voiceExpectCommit is set and the mic
     * is stopped, and the STT callback later delivers the final text to onSttCompleted or
     * onSttEmpty.
     */
    fun onVoicePressEnd(cancelling: Boolean) {
        // It proceeds while either recording is flagged or a draft still exists, so the
        // max-duration stop and a manual release can both reach it.
        if (!_uiState.value.voiceRecording && voiceDraftMessageId.isBlank()) return
        voiceMaxDurationJob?.cancel()
        voiceMaxDurationJob = null
        _uiState.update { it.copy(voiceRecording = false, voiceCancelling = false) }
        if (cancelling) {
            cancelVoiceInput()
            return
        }
        voiceExpectCommit = true
        viewModelScope.launch(Dispatchers.IO) {
            // Callbacks are enabled before stopping, where cancelVoiceInput disables them; this is
            // what separates a commit from a cancel.
            stt?.setCallbackAvailable(true)
            stt?.stopMicRecognition()
        }
    }


    /**
     * Also called from onPageHidden and onCleared. It clears the commit flag first, stops the mic
     * on IO with errors swallowed, and removes the draft bubble.
     */
    internal fun cancelVoiceInput() {
        voiceExpectCommit = false
        voiceMaxDurationJob?.cancel()
        voiceMaxDurationJob = null
        val draftId = voiceDraftMessageId
        voiceDraftMessageId = ""
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                stt?.setCallbackAvailable(false)
                stt?.stopMicRecognition()
            }
        }
        if (draftId.isNotBlank()) {
            removeMessage(draftId)
        }
        _uiState.update { it.copy(voiceRecording = false, voiceCancelling = false) }
    }


    /**
     * Removes the draft and shows the toast; it is used when recognition fails to start or returns
     * nothing.
     */
    internal fun failVoiceDraft(toast: String) {
        voiceExpectCommit = false
        val draftId = voiceDraftMessageId
        voiceDraftMessageId = ""
        if (draftId.isNotBlank()) {
            removeMessage(draftId)
        }
        _uiState.update { it.copy(toastMessage = toast, voiceRecording = false, voiceCancelling = false) }
    }


    /**
     * Partials are ignored when no draft exists (after a cancel) or when the text is blank, so a
     * blank partial cannot wipe text already shown.
     */
    internal fun onSttPartial(text: String) {
        val draftId = voiceDraftMessageId.takeIf { it.isNotBlank() } ?: return
        val value = text.trim()
        if (value.isEmpty()) return
        patchMessage(draftId) {
            it.copy(content = value, isVoiceDraft = true, statusText = "正在聆听...")
        }
    }


    /**
     * Only the first final result after release is handled; the flag is cleared before anything
     * else.
     */
    internal fun onSttCompleted(text: String) {
        if (!voiceExpectCommit) return
        voiceExpectCommit = false
        val value = text.trim()
        if (value.isEmpty()) {
            failVoiceDraft("未识别到内容，请重试")
            return
        }
        commitVoiceDraftAndSend(value)
    }


    /**
     * Falls back to the last partial text shown in the draft. A partial "查余额" followed by an empty
     * final result still sends "查余额".
     */
    internal fun onSttEmpty() {
        if (!voiceExpectCommit) return
        voiceExpectCommit = false
        val draftId = voiceDraftMessageId.takeIf { it.isNotBlank() }
        val draftText = draftId?.let { id ->
            _uiState.value.messages.firstOrNull { it.id == id }?.content?.trim().orEmpty()
        }
        if (!draftText.isNullOrEmpty()) {
            commitVoiceDraftAndSend(draftText)
        } else {
            failVoiceDraft("未识别到内容，请重试")
        }
    }


    /**
     * If the draft has already been removed, the text goes out through sendUserText, which adds a
     * new user bubble. Otherwise the draft turns into a normal message and sendRecognizedText
     * sends it without adding another bubble.
     */
    internal fun commitVoiceDraftAndSend(text: String) {
        val draftId = voiceDraftMessageId
        voiceDraftMessageId = ""
        if (draftId.isBlank()) {
            sendUserText(text)
            return
        }
        patchMessage(draftId) {
            it.copy(content = text, isVoiceDraft = false, statusText = "")
        }
        sendRecognizedText(text)
    }







    /**
     * Same flow as sendUserText except that no user bubble is appended, because the voice draft
     * already became one; recording is also marked as stopped.
     */
    internal fun sendRecognizedText(text: String) {
        viewModelScope.launch {
            finishOpeningIfNeeded("voice_send")
            stopTts()

            // The placeholder is created before the connection checks so that rollbackWait can
            // remove it on each failure path.
            val waitId = beginAssistantWait()
            _uiState.update {
                it.copy(
                    voiceRecording = false
                )
            }

            if (sessionId.isBlank()) {
                rollbackWait()
                _uiState.update { it.copy(toastMessage = "会话未连接，请稍后重试") }
                return@launch
            }

            if (!ensureSseConnected()) {
                rollbackWait()
                _uiState.update { it.copy(toastMessage = "连接断开，请稍后重试") }
                return@launch
            }

            try {
                withContext(Dispatchers.IO) {
                    sendRecognizedTextMessage(text)
                }
                // The reply timeout is armed only after the send succeeded; an exception rolls the
                // placeholder back instead.
                startReplyTimeout(waitId)
            } catch (e: Exception) {
                JLog.e(TAG, "send recognized fail: ${e.message}", e)
                rollbackWait()
                _uiState.update { it.copy(toastMessage = e.message ?: "发送失败") }
            }
        }
    }


    /*** STT */
    internal fun ensureStt() {
        // Creates the STT client once and routes each callback onto viewModelScope before the
        // handle* methods touch state.
        if (stt != null) return
        val provider = STTProvider.getInstance(STTProviderEnum.SESSION)
        val client = provider.sttClient
        client.setSTTCallback(object : SSTCallback {
            override fun onSpeechStart() {}

            override fun onSpeechEnd() {}

            override fun onVolumeChanged(volume: Int) {}
            override fun onUserSpeak() {
                super.onUserSpeak()
            }

            override fun onRecognitionResult(asrResult: String, completed: Boolean) {
                viewModelScope.launch { handleSttRecognitionResult(completed, asrResult) }
            }

            override fun onError(code: Int, message: String) {
                JLog.e(TAG, "STT error code=$code msg=$message")
                viewModelScope.launch { handleSttError(message) }
            }

            override fun onEmptyResult() {
                viewModelScope.launch { handleSttEmptyResult() }
            }
        })
        stt = client
    }


    /**
     * Disables callbacks before stopping so that no result arrives after release; errors are
     * swallowed and the client is dropped either way.
     */
    internal fun releaseStt() {
        runCatching {
            stt?.setCallbackAvailable(false)
            stt?.stopMicRecognition()
        }
        stt = null
    }


    /*** 朗读开关 */
    fun toggleVoicePlayback() {
        // The new value is stored before the state update; turning playback off also stops any
        // speech in progress.
        val next = !_uiState.value.voicePlaybackEnabled
        FinanceAssistantPrefs.setVoicePlaybackEnabled(next)
        _uiState.update { it.copy(voicePlaybackEnabled = next) }
        if (!next) stopTts()
    }


    /*** 单次 Toast */
    fun consumeToast() {
        // The UI calls this after showing a toast, so the same text can be shown again later.
        _uiState.update { it.copy(toastMessage = null) }
    }


    fun consumeNavEvent() {
        _uiState.update { it.copy(navEvent = null) }
    }


    fun dismissImagePicker() {
        _uiState.update { it.copy(imagePicker = null) }
    }


    /*** NFC */
    fun initNfcSdk(context: Context) {
        // Init failures are swallowed; the placement guide is loaded regardless, and startNfcRead
        // retries init.
        runCatching { EidNfcManager.init(context) }
        NfcCardPlaceGuide.ensureLoaded(context)
    }


    /**
     * Recomputes support, closes any NFC sheet and in-flight query state when NFC is unusable,
     * then reapplies support flags to every card in the history.
     */
    fun onNfcAvailability(availability: NfcReaderHelper.NfcAvailability) {
        nfcSupportChecked = true
        nfcAvailability = availability
        nfcSupportedDevice = EidNfcConfigManager.isEnabled() &&
            availability is NfcReaderHelper.NfcAvailability.Ready

        if (!nfcSupportedDevice) {
            // The sheet is only cleared if NFC UI was showing, which avoids an empty state write.
            val hadNfcUi = nfcQueryingFlag || _uiState.value.nfcSheet != null
            nfcQueryingFlag = false
            nfcSuccessCloseJob?.cancel()
            if (hadNfcUi) {
                _uiState.update { it.copy(nfcSheet = null) }
            }
        }

        remapMessages { list ->
            list.map { msg ->
                val card = msg.card ?: return@map msg
                msg.copy(card = AssistantCardLogic.applyNfcSupport(card, nfcSupportChecked, nfcSupportedDevice))
            }
        }
    }


    /*** 身份证交互 */
    fun chooseIdImage(cardId: String, front: Boolean) {
        // Only operable id_card_upload cards open the picker; IdFront or IdBack decides which side
        // the result fills.
        val card = findOperableCard(cardId) ?: return
        if (card.type != "id_card_upload") return
        _uiState.update {
            it.copy(
                imagePicker = ImagePickerRequest(
                    cardId = cardId,
                    kind = if (front) ImagePickerRequest.Kind.IdFront else ImagePickerRequest.Kind.IdBack
                )
            )
        }
    }


    /**
     * Edits are ignored when the card is not operable or its identity info is locked. Unknown
     * field names leave the card unchanged.
     */
    fun onIdCardField(cardId: String, field: String, value: String) {
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            val ic = when (field) {
                "userName" -> base.idCard.copy(userName = value)
                "idNo" -> base.idCard.copy(idNo = value)
                "address" -> base.idCard.copy(address = value)
                else -> base.idCard
            }
            base.copy(idCard = ic)
        }
    }


    /**
     * The eight-digit date string is stored as given; checks happen in idCardCanSubmit and
     * prepareIdCardForSubmit.
     */
    fun onIdCardDate(cardId: String, field: String, ymd8: String) {
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            val ic = when (field) {
                "idStd" -> base.idCard.copy(idStd = ymd8)
                "idExp" -> base.idCard.copy(idExp = ymd8)
                else -> base.idCard
            }
            base.copy(idCard = ic)
        }
    }


    /**
     * Long-term validity stores the far-future yyyyMMdd value "99991231" as the expiry. Unticking
     * clears the expiry to empty, so a date must be picked again.
     */
    fun onIdCardLongTerm(cardId: String, longTerm: Boolean) {
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            val ic = base.idCard.copy(
                idExp = if (longTerm) "99991231" else ""
            )
            base.copy(idCard = ic)
        }
    }






    /* ==================== 身份证上传卡 ==================== */
    /** 校验正反面与识别信息后提交身份证卡。 */
    fun submitIdCard(cardId: String) {
        // The checks run in order: card operable (with a toast), both sides uploaded, front, back,
        // then recognised fields complete. Each failure flashes the card and shows a specific
        // message.
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        val idCard = ui.idCard
        val hasFront = idCard.front.docId.isNotEmpty()
        val hasBack = idCard.back.docId.isNotEmpty()
        if (!hasFront && !hasBack) { flashCard(cardId); toast("请先上传身份证正反面"); return }
        if (!hasFront) { flashCard(cardId); toast("请先上传身份证人像面"); return }
        if (!hasBack) { flashCard(cardId); toast("请先上传身份证国徽面"); return }
        if (!AssistantCardLogic.idCardCanSubmit(idCard)) {
            flashCard(cardId)
            toast("请完善身份证识别信息")
            return
        }
        // The prepared values are written back to the card before submitting, so the card shows
        // exactly what was sent.
        val prepared = AssistantCardLogic.prepareIdCardForSubmit(idCard)
        patchCard(cardId) { it.copy(idCard = prepared) }
        submitCardAction(
            action = AssistantCardLogic.buildIdCardsAction(ui.copy(idCard = prepared)),
            submittedPayload = mapOf(
                "userName" to prepared.userName,
                "idNo" to prepared.idNo,
                "idStd" to prepared.idStd,
                "idExp" to prepared.idExp,
                "address" to prepared.address,
            ),
        )
    }


    /**
     * Checks the eID config, device NFC state and the card's own NFC flag in order, re-initialises
     * the SDK with the app context, then opens the sheet in the "ready" visual that
     * onNfcTagDiscovered requires.
     */
    fun startNfcRead(cardId: String) {
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "id_card_upload") return
        // With the config disabled, the device is reported as Unsupported, which also closes any
        // NFC sheet and updates every card.
        if (!EidNfcConfigManager.isEnabled()) {
            onNfcAvailability(NfcReaderHelper.NfcAvailability.Unsupported)
            return
        }
        when (nfcAvailability) {
            is NfcReaderHelper.NfcAvailability.Unsupported -> {
                toast("当前设备不支持 NFC")
                return
            }

            is NfcReaderHelper.NfcAvailability.Disabled -> {
                toast("请先在系统设置中开启 NFC")
                return
            }

            is NfcReaderHelper.NfcAvailability.Ready -> Unit
        }
        if (!ui.idCard.nfcSupported) {
            toast("当前设备不支持 NFC")
            return
        }
        // Re-running init covers the case where initNfcSdk was skipped or failed earlier.
        runCatching { EidNfcManager.init(com.quavalia.commom.tools.ToolApp.context) }
        NfcCardPlaceGuide.ensureLoaded(com.quavalia.commom.tools.ToolApp.context)
        nfcSuccessCloseJob?.cancel()
        _uiState.update {
            it.copy(
                nfcSheet = AssistantNfcSheetUi(
                    cardId = cardId,
                    visual = "Ready".lowercase(),
                    statusText = "请将证件放在图示位置，静置3秒",
                )
            )
        }
    }


    /**
     * Closing is refused while an identity query runs; a success-close job is cancelled so it
     * cannot reopen or close a later sheet.
     */
    fun closeNfcSheet() {
        if (nfcQueryingFlag) return
        nfcSuccessCloseJob?.cancel()
        _uiState.update { it.copy(nfcSheet = null) }
    }


    /**
     * Reads the tag only while the sheet is in "ready", no query runs and the SDK is initialised.
     * The SDK listener calls queryNfcIdentity or failNfcSheet directly, each first checking that
     * the eID config is still enabled.
     */
    fun onNfcTagDiscovered(tag: Tag) {
        val sheet = _uiState.value.nfcSheet
        if (sheet == null || sheet.visual != "ready") return
        if (nfcQueryingFlag) return
        if (!EidNfcManager.isInitialized()) return
        _uiState.update {
            it.copy(
                nfcSheet = sheet.copy(
                    statusText = "读卡中，请勿移动身份证",
                )
            )
        }
        runCatching {
            EidNfcManager.readIdCard(tag, object : OnGetResultListener() {
                override fun onSuccess(result: VeltefenResult) {
                    if (!EidNfcConfigManager.isEnabled()) return
                    // A success without a request id cannot be queried, so it is treated as a
                    // failed read.
                    val reqId = result.reqId?.trim().orEmpty()
                    if (reqId.isEmpty()) {
                        failNfcSheet()
                        return
                    }
                    queryNfcIdentity(sheet.cardId, reqId)
                }

                override fun onFailed(code: Int, msg: String?, bizId: String?) {
                    if (EidNfcConfigManager.isEnabled()) failNfcSheet()
                }
            })
        }.onFailure {
            if (EidNfcConfigManager.isEnabled()) failNfcSheet()
        }
    }


    /** 图片选择后回传。 */
    fun onImagePicked(request: ImagePickerRequest, uri: Uri, appContext: Context) {
        // The picker request is cleared first. Kind Bank goes to OCR, and every other kind is an
        // ID upload whose side is front only for IdFront.
        _uiState.update { it.copy(imagePicker = null) }
        when (request.kind) {
            ImagePickerRequest.Kind.Bank -> recognizeBankCard(request.cardId, uri, appContext)
            else -> uploadIdCard(request.cardId, request.kind == ImagePickerRequest.Kind.IdFront, uri, appContext)
        }
    }


    /* ==================== 银行卡上传卡 ==================== */
    /** 银行卡号 / 预留手机号编辑。 */
    fun onBankField(cardId: String, field: String, value: String) {
        // Typing a card number marks its source as "manual", replacing whatever source OCR set;
        // edits on non-operable cards are ignored.
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            val bank = when (field) {
                "bankCardNo" -> ui.bankCard.copy(bankCardNo = value, source = "manual")
                "linkedPhone" -> ui.bankCard.copy(linkedPhone = value)
                else -> ui.bankCard
            }
            ui.copy(bankCard = bank)
        }
    }


    /** 触发银行卡 OCR：发出选图请求。 */
    fun startBankOcr(cardId: String) {
        // Only operable bank_card_upload cards open the picker, which later routes to
        // recognizeBankCard.
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "bank_card_upload") return
        _uiState.update {
            it.copy(
                imagePicker = ImagePickerRequest(cardId = cardId, kind = ImagePickerRequest.Kind.Bank)
            )
        }
    }


    /**
     * The normalised card number is sent as both bankCardNo and linkedAcctNo; empty number or
     * phone flashes the card with a specific toast.
     */
    fun submitBankCard(cardId: String) {
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        val bankNo = AssistantCardLogic.normalizeCardNo(ui.bankCard.bankCardNo)
        val phone = ui.bankCard.linkedPhone.trim()
        if (bankNo.isEmpty()) { flashCard(cardId); toast("请输入银行卡号"); return }
        if (phone.isEmpty()) { flashCard(cardId); toast("请输入银行卡预留手机号"); return }
        submitCardAction(
            action = AssistantCardLogic.buildBankCardAction(ui),
            submittedPayload = mapOf("bankCardNo" to bankNo, "linkedAcctNo" to bankNo, "linkedPhone" to phone),
        )
    }


    /* ==================== 开户信息确认卡 ==================== */
    fun onReviewField(cardId: String, field: String, value: String) {
        // Unknown field names leave the review unchanged; non-operable cards ignore edits.
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            val r = ui.review
            val review = when (field) {
                "userName" -> r.copy(userName = value)
                "idNo" -> r.copy(idNo = value)
                "linkedAcctNo" -> r.copy(linkedAcctNo = value)
                "linkedPhone" -> r.copy(linkedPhone = value)
                "regPhone" -> r.copy(regPhone = value)
                else -> r
            }
            ui.copy(review = review)
        }
    }


    /**
     * Dates are stored in the dotted form the review card displays; reviewCanSubmit checks them on
     * submit.
     */
    fun onReviewDate(cardId: String, field: String, dotted: String) {
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            val r = ui.review
            val review = when (field) {
                "idStd" -> r.copy(idStd = dotted)
                "idExp" -> r.copy(idExp = dotted)
                else -> r
            }
            ui.copy(review = review)
        }
    }


    /**
     * Submits only after reviewCanSubmit passes; the submitted payload mirrors the review fields
     * so markCardSubmitted can show them.
     */
    fun submitReview(cardId: String) {
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (!AssistantCardLogic.reviewCanSubmit(ui.review)) {
            flashCard(cardId)
            toast("请完善开户信息")
            return
        }
        val r = ui.review
        submitCardAction(
            action = AssistantCardLogic.buildReviewAction(ui),
            submittedPayload = mapOf(
                "regPhone" to r.regPhone,
                "userName" to r.userName,
                "idNo" to r.idNo,
                "idStd" to r.idStd,
                "idExp" to r.idExp,
                "linkedAcctNo" to r.linkedAcctNo,
                "linkedPhone" to r.linkedPhone,
            ),
        )
    }


    /* ==================== 密码 H5 卡 ==================== */
    /** 点击密码卡 → 记下卡片 id 并发出密码页跳转事件。 */
    fun openPasswordCard(cardId: String) {
        // A blank purpose defaults to "account", which drives the page title and scene; the card
        // id is kept for the result callback.
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "password_h5") return
        val purpose = ui.payload["purpose"].orEmpty().ifEmpty { "account" }
        pendingPasswordCardId = cardId
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.Password(
                    cardId = cardId,
                    purpose = purpose,
                    title = AssistantCardLogic.passwordTitle(purpose),
                    scene = AssistantCardLogic.sceneFromPurpose(purpose),
                    payload = ui.payload,
                )
            )
        }
    }


    /** H5 回传 (password, randomKey) → 构建密码动作并提交或排队。 */
    fun onPasswordH5Result(password: String, randomKey: String) {
        // The pending id is consumed before validation, so a second callback cannot submit twice.
        // findCard is used rather than findOperableCard, and the action may be parked because the
        // stream can still be suspended on return from the H5 page.
        val cardId = pendingPasswordCardId
        pendingPasswordCardId = ""
        if (cardId.isBlank() || password.isBlank()) return
        val card = findCard(cardId) ?: return
        enqueueOrSubmitCardAction(AssistantCardLogic.buildPasswordAction(card, password, randomKey))
    }




    /**
     * A blank targetPath or one that mapMiniProgramPath cannot map shows the same failure toast.
     * "pages/x" becomes "/pages/x" before mapping.
     */
    fun openRedirectCard(cardId: String) {
        val card = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (!isPageRedirectCardType(card.type)) return
        val path = card.payload["targetPath"]?.trim().orEmpty()
        if (path.isEmpty()) {
            toast("页面打开失败，请稍后重试")
            return
        }
        val normalizedPath = if (path.startsWith("/")) path else "/$path"
        if (AssistantCardLogic.mapMiniProgramPath(normalizedPath) == null) {
            toast("页面打开失败，请稍后重试")
            return
        }
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.Redirect(normalizedPath)
            )
        }
    }


    /**
     * Only links from agreement sources open, and only with an http or https scheme; other schemes
     * show a toast.
     */
    fun openContentLink(href: String, title: String, sourceType: String) {
        if (!sourceType.equals("agreement", ignoreCase = true)) return
        val url = href.trim()
        if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
            toast("链接不可用")
            return
        }
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.OpenUrl(url, title.trim())
            )
        }
    }


    /**
     * Loads amounts once per card; a card that is loading or already loaded is left alone.
     */
    fun ensureRechargeAmounts(cardId: String) {
        val card = findCard(cardId) ?: return
        if (card.type != "recharge_payment" || !card.operable) return
        if (card.recharge.amountsLoading || card.recharge.amountsLoaded) return
        loadRechargeAmounts(cardId)
    }


    /**
     * Refused while loading or after payment has locked the card. The list, selection and error
     * are cleared before reloading.
     */
    fun retryRechargeAmounts(cardId: String) {
        val card = findOperableCard(cardId) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.amountsLoading || card.recharge.paymentLocked) return
        patchCard(cardId) {
            it.copy(
                recharge = it.recharge.copy(
                    amounts = emptyList(),
                    selectedAmount = 0.0,
                    amountsLoadError = false,
                    amountsLoaded = false,
                ),
            )
        }
        loadRechargeAmounts(cardId)
    }


    /**
     * Only amounts present in the loaded list can be selected. The list's own value is stored, so
     * a near-equal input maps to the canonical amount.
     */
    fun selectRechargeAmount(cardId: String, amount: Double) {
        val card = findOperableCard(cardId) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.submitting || card.recharge.paymentLocked) return
        val matched = card.recharge.amounts.firstOrNull { it.amount.sameRechargeAmount(amount) } ?: return
        patchCard(cardId) {
            it.copy(recharge = it.recharge.copy(selectedAmount = matched.amount))
        }
    }


    /**
     * Opens the cashier for the selected amount with WeChat preselected. Submitting is set on the
     * card so that it cannot be changed while the cashier is open; only one cashier can be open.
     */
    fun openRechargeCashier(cardId: String) {
        val card = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.submitting || card.recharge.paymentLocked) return
        if (_uiState.value.rechargeCashier != null) return
        // 0.0 means nothing is selected, because loading and retry reset the selection to 0.0.
        if (card.recharge.selectedAmount < 0.01) {
            toast("请选择充值金额")
            return
        }
        if (!AssistantCardLogic.rechargeCanSubmit(card)) return

        patchCard(cardId) {
            it.copy(recharge = it.recharge.copy(submitting = true))
        }
        _uiState.update {
            it.copy(
                rechargeCashier = AssistantRechargeCashierUi(
                    cardId = cardId,
                    amount = card.recharge.selectedAmount,
                    payMethod = "wechat",
                    paying = false,
                )
            )
        }
    }


    /**
     * The method cannot change once paying has started.
     */
    fun selectRechargeCashierMethod(method: String) {
        val cashier = _uiState.value.rechargeCashier ?: return
        if (cashier.paying) return
        _uiState.update {
            it.copy(rechargeCashier = cashier.copy(payMethod = method))
        }
    }


    /**
     * Refused while paying. The card's submitting flag is reset unless payment already locked it.
     */
    fun dismissRechargeCashier() {
        val cashier = _uiState.value.rechargeCashier ?: return
        if (cashier.paying) return
        rechargeCashierRestoreOnAbandon = null
        val card = findCard(cashier.cardId)
        if (card != null && !card.recharge.paymentLocked) {
            patchCard(cashier.cardId) {
                it.copy(recharge = it.recharge.copy(submitting = false))
            }
        }
        _uiState.update { it.copy(rechargeCashier = null) }
    }


    /**
     * Each confirmation gets a new generation, and any earlier payment job is cancelled. The
     * suspend overload then runs with the cashier, the amount and that generation.
     */
    fun confirmRechargeCashierPay() {
        val cashier = _uiState.value.rechargeCashier ?: return
        if (cashier.paying) return
        // Amounts below 0.01 are rejected without feedback.
        val amount = cashier.amount.takeIf { it >= 0.01 } ?: return
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
        val generation = ++rechargePayGeneration
        awaitingExternalSdk = false
        rechargeCashierRestoreOnAbandon = null
        activeRechargePayJob?.cancel()
        activeRechargePayJob = viewModelScope.launch {
            confirmRechargeCashierPay(cashier, amount, generation)
        }
    }


    /**
     * Clears the card's amounts and marks it loading, then collects every emission; the last
     * Success or Error wins. The result is written only if the card still exists and is operable.
     */
    internal fun loadRechargeAmounts(cardId: String) {
        patchCard(cardId) {
            it.copy(
                recharge = it.recharge.copy(
                    amounts = emptyList(),
                    selectedAmount = 0.0,
                    amountsLoading = true,
                    amountsLoadError = false,
                ),
            )
        }
        viewModelScope.launch {
            var options: List<AssistantRechargeAmountUi>? = null
            var errorMessage: String? = null
            financeApi.queryRechargeAmountOptions().collect { result ->
                when (result) {
                    is ApiResult.Success -> options = result.data.mapNotNull { it.toAssistantAmount() }
                    is ApiResult.Error -> errorMessage = result.exception.message
                    ApiResult.Loading -> Unit
                }
            }
            val card = findCard(cardId) ?: return@launch
            if (!card.operable) return@launch
            val amounts = options.orEmpty()
            // A preferred amount from the card payload is preselected only if the list contains
            // it: preferred 100 with options [50, 100] selects 100, while preferred 30 leaves 0.0.
            val preferred = AssistantCardLogic.preferredRechargeAmount(card.payload)
            val selected = preferred
                ?.let { preferredAmount ->
                    amounts.firstOrNull { it.amount.sameRechargeAmount(preferredAmount) }?.amount
                }
                ?: 0.0
            // Only an empty result that came with an error counts as a failed load
            val loadError = amounts.isEmpty() && errorMessage != null
            // If an Error came with non-empty options, the card counts as loaded with no error;
            // only empty results with an error allow retry.
            patchCard(cardId) {
                it.copy(
                    recharge = it.recharge.copy(
                        amounts = amounts,
                        selectedAmount = selected,
                        amountsLoading = false,
                        amountsLoadError = loadError,
                        amountsLoaded = !loadError,
                    ),
                )
            }
        }
    }


    /**
     * Options with a missing amount or one below 0.01 are dropped; the bonus label is trimmed and
     * may be empty.
     */
    internal fun RechargeAmountOptionDto.toAssistantAmount(): AssistantRechargeAmountUi? {
        val value = amount ?: return null
        if (value < 0.01) return null
        return AssistantRechargeAmountUi(
            amount = value,
            label = formatRechargeYuanLabel(value),
            bonusLabel = bonusLabel?.trim().orEmpty(),
        )
    }










    /**
     * WeChat app recharge payment: marks the cashier as paying, creates the order, launches
     * WeChat pay with the returned parameters and restores the page state afterwards.
     */
    internal suspend fun payAssistantRechargeWechat(cardId: String, amount: Double, generation: Int) {
        setCashierPaying(true)
        _uiState.update { it.copy(loadingMessage = "处理中") }
        var lastErr: String? = null
        var paySession: RechargePaySession? = null
        // Set before order creation so that hiding the page during the request does not suspend
        // the stream.
        externalPayInProgress = true
        try {
            financeApi.createWechatAppRechargeOrder(amount).collect { event ->
                when (event) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> lastErr = event.exception.message ?: "充值下单失败"
                    is ApiResult.Success -> paySession = event.data
                }
            }
            // After each suspension point the generation is checked again; a mismatch means
            // recovery or a newer payment took over.
            if (generation != rechargePayGeneration) return

            val session = paySession
            // A create error or missing WeChat parameters unlocks the card and closes the cashier
            // with a message.
            if (lastErr != null || session?.wechat == null) {
                unlockRechargeAfterCreateFail(cardId, lastErr ?: "未获取到微信支付参数")
                return
            }
            // The card is locked only once an order exists, so a failed create never leaves it
            // locked.
            lockRechargePayment(cardId)
            rechargeCashierRestoreOnAbandon = null
            _uiState.update { s ->
                s.copy(
                    loadingMessage = null,
                )
            }
            // Short pause after clearing the loading text and before launching the external app.
            delay(280)
            if (generation != rechargePayGeneration) return
            awaitingExternalSdk = true
            val outcome = try {
                // Checked non-null just above; the assertion is needed because smart casts do not
                // apply to this property.
                launchAssistantWechatPay(session.wechat!!)
            } finally {
                // Only the current generation may clear the flag, so a stale attempt cannot hide a
                // newer payment in progress.
                if (generation == rechargePayGeneration) {
                    awaitingExternalSdk = false
                }
            }
            if (generation != rechargePayGeneration) return
            rechargeCashierRestoreOnAbandon = null
            // Success and Failed both report the action as not cancelled; only a user cancel sets
            // cancelled to true.
            when (outcome) {
                AssistantPayOutcome.Success,
                is AssistantPayOutcome.Failed,
                ->
                    emitRechargePaymentAction(cardId, cancelled = false, session)

                AssistantPayOutcome.Cancelled ->
                    emitRechargePaymentAction(cardId, cancelled = true, session)
            }
        } finally {
            // Cleanup runs only for the current generation. It resumes the stream if it dropped
            // while the page is visible, then flushes any parked card action after a short pause.
            if (generation == rechargePayGeneration) {
                externalPayInProgress = false
                awaitingExternalSdk = false
                setCashierPaying(false)
                _uiState.update { it.copy(loadingMessage = null) }
                if (!pageHidden && sessionId.isNotBlank() && !isSseConnectedForSend()) {
                    resumeSession()
                }
                if (!pageHidden) {
                    delay(80)
                    flushDeferredCardAction()
                }
            }
        }
    }








    /**
     * Alipay counterpart of payAssistantRechargeWechat with the same generation checks, locking
     * and cleanup order; local helpers hold the reset steps.
     */
    internal suspend fun payAssistantRechargeAlipay(cardId: String, amount: Double, generation: Int) {
        setCashierPaying(true)
        // 清除收银台的处理中提示
        fun resetCashierState() {
            _uiState.update {
                it.copy(
                    loadingMessage = null
                )
            }
        }
        // 统一重置支付阻塞状态，必要时恢复会话
        fun resetPaymentState() {
            externalPayInProgress = false
            awaitingExternalSdk = false
            setCashierPaying(false)
            resetCashierState()
            if (!pageHidden && sessionId.isNotBlank() && !isSseConnectedForSend()) {
                resumeSession()
            }
        }
        _uiState.update { it.copy(loadingMessage = "处理中") }
        var session: RechargePaySession? = null
        var createError: String? = null
        externalPayInProgress = true
        try {
            // Every emission is collected; the last Success sets the session and the last Error
            // sets the message.
            financeApi.createAlipayAppRechargeOrder(amount).collect { chunk ->
                when (chunk) {
                    is ApiResult.Success -> session = chunk.data
                    is ApiResult.Error -> createError = chunk.exception.message
                    else -> Unit
                }
            }
            if (generation != rechargePayGeneration) return
            if (createError != null || session?.alipay == null) {
                unlockRechargeAfterCreateFail(cardId, createError ?: "未获取到支付宝支付参数")
                return
            }
            lockRechargePayment(cardId)
            rechargeCashierRestoreOnAbandon = null
            resetCashierState()
            delay(280)
            if (generation != rechargePayGeneration) return
            awaitingExternalSdk = true
            val nativeOutcome = try {
                // session is a captured var, so the check above does not smart-cast it.
                launchAssistantAlipayPay(session!!.alipay!!)
            } finally {
                if (generation == rechargePayGeneration) awaitingExternalSdk = false
            }
            if (generation != rechargePayGeneration) return
            rechargeCashierRestoreOnAbandon = null
            when (nativeOutcome) {
                AssistantPayOutcome.Success, is AssistantPayOutcome.Failed -> {
                    emitRechargePaymentAction(cardId, false, session)
                }
                AssistantPayOutcome.Cancelled -> {
                    emitRechargePaymentAction(cardId, true, session)
                }
            }
        } finally {
            // 仅在此支付仍为当前代时才清理全局标志
            if (generation == rechargePayGeneration) {
                resetPaymentState()
                // 稍作延迟后再处理积压的卡片动作
                if (!pageHidden) {
                    delay(80)
                    flushDeferredCardAction()
                }
            }
        }
    }








    /**
     * Clears the restore cashier, unlocks the card and closes the cashier; a blank message is
     * replaced by the generic create-failed text.
     */
    internal fun unlockRechargeAfterCreateFail(cardId: String, message: String) {
        rechargeCashierRestoreOnAbandon = null
        unlockRechargePaymentLock(cardId)
        _uiState.update {
            it.copy(
                toastMessage = message.ifBlank { "充值订单创建失败，请稍后重试" },
                rechargeCashier = null
            )
        }
    }


    /**
     * Remembers the locked card so recovery can unlock it even after the cashier is gone.
     */
    internal fun lockRechargePayment(cardId: String) {
        lockedRechargeCardId = cardId
        patchCard(cardId) { card ->
            card.copy(recharge = card.recharge.copy(paymentLocked = true))
        }
    }


    /**
     * The remembered id is cleared only if it belongs to this card; the card's lock and submitting
     * flags are cleared either way.
     */
    internal fun unlockRechargePaymentLock(cardId: String) {
        if (lockedRechargeCardId == cardId) {
            lockedRechargeCardId = null
        }
        patchCard(cardId) { card ->
            card.copy(recharge = card.recharge.copy(paymentLocked = false, submitting = false))
        }
    }


    /**
     * Does nothing when no cashier is open, for example after recovery has closed it.
     */
    internal fun setCashierPaying(paying: Boolean) {
        val cashier = _uiState.value.rechargeCashier ?: return
        _uiState.update {
            it.copy(rechargeCashier = cashier.copy(paying = paying))
        }
    }


    /**
     * Builds the payment-result card action with the order identifiers. The selected amount is
     * added to the submitted payload (100.0 becomes "100.0"), and the result is sent or parked.
     * The remembered lock id is released, but the card's paymentLocked flag is not changed here.
     */
    internal fun emitRechargePaymentAction(
        cardId: String,
        cancelled: Boolean,
        paySession: RechargePaySession?
    ) {
        if (lockedRechargeCardId == cardId) lockedRechargeCardId = null
        val card = findCard(cardId) ?: return
        val chargeAmount = card.recharge.selectedAmount
        val action = AssistantCardLogic.buildRechargePaymentAction(
            card = card,
            cancelled = cancelled,
            merId = paySession?.merId,
            onlineChannelOrderId = paySession?.onlineChannelOrderId,
            merOrderId = paySession?.merOrderId
        )
        val payload = card.payload.toMutableMap()
        if (chargeAmount >= 0.01) {
            payload["amount"] = chargeAmount.toString()
        }
        enqueueOrSubmitCardAction(action, payload)
    }


    /**
     * Parks the action when the page is hidden, the stream is recovering or not connected;
     * otherwise it is submitted at once.
     */
    internal fun enqueueOrSubmitCardAction(
        action: Map<String, Any?>,
        submittedPayload: Map<String, String> = emptyMap()
    ) {
        val shouldDefer =
            pageHidden || sseRecovering || !isSseConnectedForSend()
        if (shouldDefer) {
            requeueDeferredCardAction(action, submittedPayload)
            JLog.i(
                "FinanceAssistantVM",
                "defer cardAction type=${action["type"]} pageHidden=$pageHidden recovering=$sseRecovering sseConnected=${isSseConnectedForSend()}"
            )
            return
        }
        submitCardAction(action, submittedPayload)
    }


    /**
     * A failed launch and a missing result both map to Failed; the latter uses a timeout message
     * asking the user to check their bills.
     */
    internal suspend fun launchAssistantWechatPay(params: WechatAppPayParams): AssistantPayOutcome {
        val (launched, payResult) = WeChatProvider.payAndAwait(
            WeChatPayRequest(
                appId = params.appId,
                partnerId = params.partnerId,
                prepayId = params.prepayId,
                packageValue = params.packageValue,
                nonceStr = params.nonceStr,
                timeStamp = params.timeStamp,
                sign = params.sign,
                outTradeNo = params.merOrderId
            )
        )
        if (!launched) return AssistantPayOutcome.Failed("拉起微信支付失败")
        return when (payResult?.status) {
            PayStatus.SUCCESS -> AssistantPayOutcome.Success
            PayStatus.CANCELLED -> AssistantPayOutcome.Cancelled
            PayStatus.FAILED ->
                AssistantPayOutcome.Failed(payResult?.errStr?.ifBlank { null } ?: "支付失败")
            null -> AssistantPayOutcome.Failed("支付结果超时，请稍后在账单中确认")
        }
    }


    /**
     * A null result means the Alipay app could not be launched.
     */
    internal suspend fun launchAssistantAlipayPay(params: AlipayAppPayParams): AssistantPayOutcome {
        val r = AlipayProvider.pay(
            AlipayPayRequest(
                orderString = params.orderString,
                jumpUrl = params.jumpUrl.ifBlank { null },
                outTradeNo = params.merOrderId
            )
        )
        if (r == null) return AssistantPayOutcome.Failed("拉起支付宝失败")
        return when (r.status) {
            PayStatus.SUCCESS -> AssistantPayOutcome.Success
            PayStatus.CANCELLED -> AssistantPayOutcome.Cancelled
            PayStatus.FAILED ->
                AssistantPayOutcome.Failed(r.errStr?.ifBlank { null } ?: "支付失败")
        }
    }


    /** 点击已禁用的卡片时给出提示。 */
    fun toastDisabledCard(reason: String) {
        // An empty reason falls back to the generic use-the-latest-card message.
        toast(reason.ifEmpty { "请使用最新卡片" })
    }


    /**
     * Blank messages are not copied; the clip label is fixed.
     */
    fun copyMessage(messageId: String) {
        val content = _uiState.value.messages.find { it.id == messageId }?.content.orEmpty().trim()
        if (content.isEmpty()) return
        val clipboard = ToolApp.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("finance_assistant", content))
        _uiState.update { it.copy(toastMessage = "已复制") }
    }


    /**
     * Works as a toggle. Tapping the message that is speaking stops it. Tapping another stops the
     * current speech on the same IO coroutine before starting the new one, so the two cannot
     * reorder.
     */
    fun replayMessage(messageId: String) {
        val state = _uiState.value
        val currentPlaying = state.ttsPlayingMessageId
        if (currentPlaying.isNotBlank()) {
            _uiState.update { it.copy(ttsPlayingMessageId = "") }
            if (currentPlaying == messageId) {
                stopTts()
                return
            }
        }
        val content = _uiState.value.messages.find { it.id == messageId }?.content.orEmpty().trim()
        if (content.isEmpty()) {
            if (currentPlaying.isNotBlank()) stopTts()
            return
        }
        _uiState.update { it.copy(ttsPlayingMessageId = messageId) }
        viewModelScope.launch(Dispatchers.IO) {
            ensureTts()
            val client = ttsProvider?.ttsClient ?: return@launch
            // Stopping the current speech in this coroutine keeps it ordered before the new start.
            if (currentPlaying.isNotBlank()) runCatching { client.stopCurrentTTS() }
            client.startTTS(content)
        }
    }






    internal fun sendUserText(text: String) {
        viewModelScope.launch {
            // The opening ends before the user bubble is added, so later assistant replies append
            // below it instead of being moved above it.
            finishOpeningIfNeeded("text_send")
            stopTts()
            val userMsg = ChatMessageUi(
                id = newId("user"),
                role = ChatMessageUi.Role.User,
                content = text,
            )
            // User bubble first, then the waiting placeholder, so the placeholder always sits
            // under the question.
            appendMessage(userMsg)
            val waitId = beginAssistantWait()

            if (sessionId.isBlank()) {
                rollbackWait()
                _uiState.update {
                    it.copy(toastMessage = "会话未连接，请稍后重试")
                }
                return@launch
            }

            if (!ensureSseConnected()) {
                rollbackWait()
                _uiState.update {
                    it.copy(toastMessage = "连接断开，请稍后重试")
                }
                return@launch
            }

            try {
                withContext(Dispatchers.IO) {
                    sendUserTextMessage(text)
                }
                startReplyTimeout(waitId)
            } catch (e: Exception) {
                JLog.e("FinanceAssistantVM", "send fail: ${e.message}", e)
                rollbackWait()
                _uiState.update {
                    it.copy(toastMessage = e.message ?: "发送失败")
                }
            }
        }
    }


    /**
     * Bumps the resume version to invalidate any recovery in flight, closes the local stream, and
     * asks the server to disconnect once per suspension.
     */
    internal fun suspendSession() {
        if (agentSessionClosed) return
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




    /**
     * sseRecovering is true only for the duration of connectSse here; it is cleared afterwards
     * unless another suspend or resume bumped the version in the meantime.
     */
    internal fun resumeSession() {
        if (agentSessionClosed || sessionId.isBlank() || pageHidden) return
        sseRecovering = true
        val resumeVersion = sseResumeVersion.incrementAndGet()
        connectSse(sessionId, lastSseEventId)
        if (resumeVersion == sseResumeVersion.get()) {
            sseRecovering = false
        }
    }


    /**
     * Makes one synchronous reconnect attempt. It refuses while closed, hidden or recovering, and
     * shows a toast whenever it returns false.
     */
    internal fun ensureSseConnected(): Boolean {
        if (sessionId.isBlank()) {
            return false
        }
        if (isSseConnectedForSend()) return true
        if (agentSessionClosed || pageHidden || sseRecovering) {
            _uiState.update { it.copy(toastMessage = "会话正在恢复，请稍后重试") }
            return false
        }
        connectSse(sessionId, lastSseEventId)
        if (isSseConnectedForSend()) return true
        _uiState.update { it.copy(toastMessage = "会话重连失败，请稍后重试") }
        return false
    }


    /**
     * All three must hold: the flag from the last connect, the client reporting active, and a live
     * session id.
     */
    internal fun isSseConnectedForSend(): Boolean =
        sseConnectionActive && sseClient.isActive() && sessionId.isNotBlank()


    /**
     * Closes first, which bumps the version once; the connect bumps it again, so the new
     * listener's version is the only current one. It returns whether the client reports active
     * straight after connect.
     */
    internal fun connectSse(sessionId: String, lastEventId: String = ""): Boolean {
        if (sessionId.isBlank()) return false
        closeLocalSse()
        val connectionVersion = sseConnectionVersion.incrementAndGet()
        sseDisconnectedForSuspend = false
        sseConnectionActive = false
        sseClient.connect(
            sessionId = sessionId,
            lastEventId = lastEventId.takeIf { it.isNotBlank() },
            useGateway = agentApi.useGatewayForSse(),
            listener = SseListener(connectionVersion, this),
        )
        sseConnectionActive = sseClient.isActive()
        return sseConnectionActive
    }


    /**
     * Version 0 acts as an unconditional reset; any other stale version is ignored.
     */
    internal fun markSseConnectionInactive(connectionVersion: Int) {
        if (connectionVersion == 0 || connectionVersion == sseConnectionVersion.get()) {
            sseConnectionActive = false
        }
    }


    /**
     * The version bump makes callbacks from the listener being closed count as stale.
     */
    internal fun closeLocalSse() {
        sseConnectionVersion.incrementAndGet()
        sseConnectionActive = false
        sseClient.close()
    }


    /**
     * Updates the resume cursor, then dispatches by lower-cased event name. Every branch except
     * replay_done first clears the reply timeout unless shouldClearTimeout reports a heartbeat or
     * thinking event.
     */
    internal fun handleSseEvent(event: FinanceSseClient.SseEvent) {
        if (!event.eventName.equals("replay_done", ignoreCase = true)) {
            // A sequenceId inside the payload object overrides the event's own id, because it is
            // applied second.
            event.sequenceId?.let { lastSseEventId = it }
            event.payload
                ?.let { it.asJsonObjectOrNull() }
                ?.get("sequenceId")
                ?.let { it.asStringOrNull() }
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
                // The code comes from the data object, falling back to the outer payload when it
                // is missing or empty.
                val code = data
                    ?.let { it.asJsonObjectOrNull() }
                    ?.get("code")
                    ?.let { it.asStringOrNull() }
                    ?.takeIf { code -> code.isNotEmpty() }
                    ?: event.payload
                        ?.let { it.asJsonObjectOrNull() }
                        ?.get("code")
                        ?.let { it.asStringOrNull() }
                        .orEmpty()
                // A buffer gap means events were lost, so the agent state is rebuilt from a
                // snapshot instead of showing an error.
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


    /**
     * Captures the resume version before launching, so a later suspend or resume can tell the
     * recovery overload its result is stale; sseRecovering holds card actions meanwhile.
     */
    internal fun recoverAgentState(reason: String) {
        val id = sessionId
        if (id.isBlank() || agentSessionClosed) return
        val resumeVersion = sseResumeVersion.get()
        sseRecovering = true
        JLog.w("FinanceAssistantVM", "sse state recovery start reason=$reason")
        viewModelScope.launch { recoverAgentState(resumeVersion, reason, id) }
    }












    /**
     * Rebuilds the whole message list from a snapshot. Recent messages come first, then pending
     * cards not already among them; round state is reset and the opening ends. Only the newest
     * card stays operable.
     */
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
            val obj = raw.asJsonObjectOrNull() ?: return@forEach
            val card = AssistantCardLogic.parseSseCard(obj) ?: return@forEach
            // A pending card whose id already appears in the recent messages is skipped, so it is
            // not shown twice.
            if (card.cardId.isNotEmpty() && card.cardId in recentCardIds) return@forEach
            pendingUi.add(
                ChatMessageUi(
                    id = newId("card"),
                    role = ChatMessageUi.Role.Assistant,
                    card = AssistantCardLogic.createCard(card, nfcSupportChecked, nfcSupportedDevice),
                    createdAt = FinanceChatTime.parseMessageTimestamp(
                        obj.get("createdAt") ?: obj.get("timestamp")
                    )
                )
            )
        }

        // The snapshot's buffer sequence becomes the resume cursor for later reconnects.
        val bufferSequenceId = snapshot.bufferSequenceId?.toString()?.trim().orEmpty()
        if (bufferSequenceId.isNotEmpty()) {
            lastSseEventId = bufferSequenceId
        }
        snapshot.sessionId?.takeIf { it.isNotBlank() }?.let { sessionId = it }
        snapshot.conversationId?.takeIf { it.isNotBlank() }?.let { conversationId = it }
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
        roundStreamed = false
        messageContentModel.reset()
        clearReplyTimeout()
        finishOpeningIfNeeded(reason = "state_snapshot")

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
        _uiState.update {
            it.copy(
                messages = retained,
                connecting = false,
                sessionReady = sessionId.isNotBlank(),
                latestAssistantMessageId = latestAssistantId,
            )
        }
    }


    /**
     * Returns a card message when the type is CARD or card data exists, otherwise a text message;
     * null only when even the fallback card cannot be parsed.
     */
    internal fun createMessageFromSnapshot(item: FinanceSseStateMessage): ChatMessageUi? {
        var cardData = item.cardData
        if (cardData == null) {
            cardData = item.metadata?.get("cardData")?.let { it.asJsonObjectOrNull() }
        }
        val type = item.type.orEmpty()
        val isCard = type.uppercase() == "CARD" || cardData != null
        if (isCard) {
            // If the card data does not parse, a minimal object is built from the message id, the
            // type inside the card data and the card data itself as payload.
            val parsedCard = AssistantCardLogic.parseSseCard(cardData ?: JsonObject())
                ?: AssistantCardLogic.parseSseCard(JsonObject().apply {
                    addProperty("cardId", item.messageId.orEmpty())
                    addProperty("type", cardData?.get("type")?.let { it.asStringOrNull() } ?: "")
                    cardData?.let { add("payload", it) }
                })
                ?: return null
            return ChatMessageUi(
                id = item.messageId?.takeIf { it.isNotBlank() } ?: newId("card"),
                role = ChatMessageUi.Role.Assistant,
                card = AssistantCardLogic.createCard(parsedCard, nfcSupportChecked, nfcSupportedDevice),
                createdAt = FinanceChatTime.parseMessageTimestamp(
                    item.timestamp ?: item.createdAt ?: item.createTime
                )
            )
        }
        // A user role or a USER type makes a user message; everything else is shown as assistant.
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
            createdAt = FinanceChatTime.parseMessageTimestamp(
                item.timestamp ?: item.createdAt ?: item.createTime
            )
        )
    }


    /**
     * Thinking text replaces the bubble's content and marks it thinking; it is ignored once real
     * text streamed this round.
     */
    internal fun onThinking(data: JsonElement?) {
        if (roundStreamed) return
        val content = data?.let { it.asJsonObjectOrNull() }?.get("content")
            ?.let { it.asStringOrNull() }
            .orEmpty()
            .trim()
        if (content.isEmpty()) return
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
            it.copy(content = content, isWaiting = false, isThinking = true, isStreaming = true)
        }
    }


    /**
     * Adds each media item as its own assistant bubble. Welcome assets and items without a URL are
     * skipped, and the image is preloaded before the bubble appears.
     */
    internal fun onMedia(data: JsonElement?) {
        val raw = data
        val fields = raw?.let { it.asJsonObjectOrNull() }
        val url = fields?.get("url")?.let { it.asStringOrNull() }.orEmpty().trim()
        val mediaType = fields?.get("type")?.let { it.asStringOrNull() }.orEmpty()
        val assetId = fields?.get("assetId")?.let { it.asStringOrNull() }.orEmpty()
        JLog.i(TAG, "sse media type=$mediaType assetId=$assetId url=$url raw=$raw")
        if (FinanceWelcomeGifLocal.isWelcomeAsset(assetId)) {
            JLog.i(TAG, "skip welcome_assistant media (hidden)")
            return
        }
        if (url.isEmpty()) {
            JLog.w(TAG, "media event missing url")
            return
        }
        prepareForRichMessage()
        FinanceMediaImageLoader.preload(url)
        appendMessage(
            ChatMessageUi(
                id = newId("media"),
                role = ChatMessageUi.Role.Assistant,
                mediaUrl = url,
                mediaResId = 0,
                createdAt = FinanceChatTime.parseMessageTimestamp(
                    fields?.get("createdAt") ?: fields?.get("timestamp")
                )
            )
        )
    }


    /** 媒体/卡片独立消息：移除空思考占位，不复用助手文字气泡（避免已保存的文字被覆盖）。 */
    internal fun prepareForRichMessage() {
        clearReplyTimeout()
        val messageId = pendingAssistantMessageId.ifBlank { activeAssistantMessageId }
        if (messageId.isBlank()) return
        val current = _uiState.value.messages.find { it.id == messageId }
        when {
            // A thinking or empty text bubble is removed and both ids are cleared. A bubble with
            // text is kept and only the pending id is cleared, so further deltas continue into the
            // active bubble.
            current != null && (current.isThinking || current.content.isBlank() && !current.isMedia && !current.isCard) -> {
                removeMessage(messageId)
                pendingAssistantMessageId = ""
                activeAssistantMessageId = ""
            }
            current != null -> {
                patchMessage(messageId) { it.copy(isWaiting = false, isThinking = false, isStreaming = false) }
                pendingAssistantMessageId = ""
            }
        }
    }


    /**
     * Sources are only stored; they are used when citations resolve or the message is built.
     */
    internal fun onSources(data: JsonElement?) {
        messageContentModel.setSources(data)
    }


    /**
     * Unresolvable citations are ignored. A resolved one is appended as text and as a linked
     * segment; thinking text is discarded first.
     */
    internal fun onCitation(data: JsonElement?) {
        val segment = messageContentModel.resolveCitation(data) ?: return
        roundStreamed = true
        val messageId = ensureAssistantMessage()
        patchMessage(messageId) {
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
                isWaiting = false,
                isThinking = false,
                isStreaming = true
            )
        }
    }


    /**
     * An empty delta is ignored. The first delta replaces thinking text: thinking "分析中" followed
     * by delta "你好" shows "你好".
     */
    internal fun onMessageDelta(data: JsonElement?) {
        val payload = data?.let { it.asJsonObjectOrNull() }
        val delta = payload?.get("delta")?.let { it.asStringOrNull() }.orEmpty()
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
                isWaiting = false,
                isThinking = false,
                isStreaming = true
            )
        }
    }


    /**
     * Finalises the bubble with the fullest content available, attaches suggested actions, marks
     * it the latest assistant message, resets the content model and may speak it.
     */
    internal fun onMessageDone(data: JsonElement?) {
        val payload = data?.let { it.asJsonObjectOrNull() }
        val doneContent = payload?.get("content")
            ?.let { it.asStringOrNull() }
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
            // Priority: built content, then the raw done text, then empty for a thinking or blank
            // bubble, else the streamed text.
            val normalizedContent = when {
                content.content.isNotBlank() -> content.content
                doneContent.isNotBlank() -> doneContent
                it.isThinking || it.content.isBlank() -> ""
                else -> it.content
            }
            // Streamed segments are kept only when the done event carried no text of its own and
            // no segments were built.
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
                isWaiting = false,
                isThinking = false,
                isStreaming = false,
                suggestedActions = suggestedActions
            )
        }
        activeAssistantMessageId = messageId
        pendingAssistantMessageId = ""
        markLatestAssistantMessage(messageId)
        messageContentModel.reset()
        // Speaks the done text, or the final bubble text when the done event had none.
        val spokenText = doneContent.ifBlank {
            _uiState.value.messages.find { it.id == messageId }?.content.orEmpty()
        }
        maybeSpeak(spokenText, messageId)
    }





    /**
     * Handles a whole, non-streamed message. It is ignored after streaming, or when it has neither
     * text nor citations.
     */
    internal fun onMessage(data: JsonElement?) {
        if (roundStreamed) return
        val obj = data?.let { it.asJsonObjectOrNull() }
        val content = obj?.get("content")?.let { el -> el.asStringOrNull() }.orEmpty()
        if (content.isBlank() && obj?.get("citations") == null) return
        val body = messageContentModel.build(
            content,
            obj?.get("citations"),
            obj?.get("sources"),
            obj?.has("sources") == true
        )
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
        messageContentModel.reset()
        maybeSpeak(body.content, msgId)
    }


    /**
     * Ends the round. An unfilled placeholder is removed, all round state is reset, the opening is
     * finished and input is re-enabled.
     */
    internal fun onComplete() {
        clearReplyTimeout()
        val pendingId = pendingAssistantMessageId
        if (pendingId.isNotBlank()) {
            val pending = _uiState.value.messages.find { it.id == pendingId }
            if (pending != null && ((pending.isWaiting && pending.content.isBlank()) || pending.isThinking)) {
                removeMessage(pendingId)
            }
        }
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
        roundStreamed = false
        messageContentModel.reset()
        finishOpeningIfNeeded("complete")
        _uiState.update { it.copy(inputDisabled = false) }
    }


    /**
     * Message lookup falls back from message to msg to a generic text. The round is rolled back,
     * the opening ends and input is re-enabled with a toast.
     */
    internal fun onError(data: JsonElement?) {
        clearReplyTimeout()
        val obj = data?.let { it.asJsonObjectOrNull() }
        val msg = obj?.get("message")?.let { it.asStringOrNull() }
            ?: obj?.get("msg")?.let { it.asStringOrNull() }
            ?: "服务暂时不可用，请稍后重试"
        JLog.w("FinanceAssistantVM", "onError wasOpening=$awaitingOpeningComplete msg=$msg data=$data")
        rollbackWait()
        roundStreamed = false
        activeAssistantMessageId = ""
        finishOpeningIfNeeded("error")
        _uiState.update { it.copy(inputDisabled = false, awaitingOpening = false, toastMessage = msg) }
    }


    /**
     * Only input is enabled on timeout; awaitingOpening stays set until the opening really
     * finishes.
     */
    internal fun scheduleOpeningTimeout() {
        openingTimeoutJob?.cancel()
        openingTimeoutJob = viewModelScope.launch {
            delay(OPENING_TIMEOUT_MS)
            if (!awaitingOpeningComplete) return@launch
            JLog.w("FinanceAssistantVM", "opening timeout, enable input early")
            _uiState.update { it.copy(inputDisabled = false) }
        }
    }


    /**
     * Safe to call repeatedly; only the first call after the opening starts changes state.
     */
    internal fun finishOpeningIfNeeded(reason: String) {
        if (!awaitingOpeningComplete) return
        awaitingOpeningComplete = false
        openingTimeoutJob?.cancel()
        openingTimeoutJob = null
        JLog.i("FinanceAssistantVM", "opening finished reason=$reason")
        _uiState.update { it.copy(inputDisabled = false, awaitingOpening = false) }
    }


    /**
     * Starts a new round: clears the timeout, streaming flag, active id and content model, then
     * adds a waiting placeholder and returns its id.
     */
    internal fun beginAssistantWait(): String {
        clearReplyTimeout()
        roundStreamed = false
        activeAssistantMessageId = ""
        messageContentModel.reset()
        val msgId = newId("assistant")
        pendingAssistantMessageId = msgId
        appendMessage(ChatMessageUi(msgId, ChatMessageUi.Role.Assistant, "", isWaiting = true))
        return msgId
    }


    /**
     * Order: the active bubble if it still exists, else the pending placeholder (promoted to
     * active), else a new streaming bubble.
     */
    internal fun ensureAssistantMessage(): String {
        val activeId = activeAssistantMessageId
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


    /**
     * The bubble is removed only if it holds no real content: waiting and empty, thinking, or
     * blank text that is neither media nor a card.
     */
    internal fun rollbackWait() {
        clearReplyTimeout()
        // Prefer the pending placeholder; fall back to the active assistant message.
        val targetId = pendingAssistantMessageId.ifBlank { activeAssistantMessageId }
        if (targetId.isNotBlank()) {
            val msg = _uiState.value.messages.find { it.id == targetId }
            if (msg != null && ((msg.isWaiting && msg.content.isBlank()) || msg.isThinking ||
                    (msg.content.isBlank() && !msg.isMedia && !msg.isCard))) {
                removeMessage(targetId)
            }
        }
        pendingAssistantMessageId = ""
        activeAssistantMessageId = ""
    }


    /**
     * Arms a timeout only for a placeholder that is still waiting or thinking. After the delay it
     * removes the placeholder only if that is still true, then re-enables input.
     */
    internal fun startReplyTimeout(waitId: String) {
        replyTimeoutJob?.cancel()

        // Avoid starting a new timeout job if this target is already not the active waiting placeholder.
        val placeholder = _uiState.value.messages.find { it.id == waitId }
        if (placeholder == null || !((placeholder.isWaiting && placeholder.content.isBlank()) || placeholder.isThinking)) {
            return
        }

        replyTimeoutJob = viewModelScope.launch {
            delay(ASSISTANT_REPLY_TIMEOUT_MS)
            val currentTarget = _uiState.value.messages.find { it.id == waitId }
            if (currentTarget != null && ((currentTarget.isWaiting && currentTarget.content.isBlank()) || currentTarget.isThinking)) {
                removeMessage(waitId)
                pendingAssistantMessageId = ""
                _uiState.update { it.copy(inputDisabled = false, toastMessage = "回复超时，请重试") }
            }
        }
    }


    internal fun clearReplyTimeout() {
        replyTimeoutJob?.cancel()
        replyTimeoutJob = null
    }


    /**
     * The type inside the payload wins over the type inside data, which wins over the event name.
     * An event named message whose payload type is "thinking" does not clear the timeout.
     */
    internal fun shouldClearTimeout(type: String, payload: JsonElement?, data: JsonElement?): Boolean {
        // The event type inside payload or data takes precedence over the outer type.
        val actualType = (payload?.let { it.asJsonObjectOrNull() }?.get("type")
            ?.let { it.asStringOrNull() }
            ?: data?.let { it.asJsonObjectOrNull() }?.get("type")
                ?.let { it.asStringOrNull() }
            ?: type).uppercase()
        return actualType != "HEARTBEAT" && actualType != "THINKING"
    }


    /**
     * Non-arrays give an empty list, and entries without text are dropped. The raw id is kept; a
     * stripped copy is used only to pick the icon, so "open_account#1" matches as "open_account1".
     */
    internal fun normalizeSuggestedActions(element: JsonElement?): List<SuggestedActionUi> {
        val arr = element as? JsonArray ?: return emptyList()
        return arr.mapNotNull { el ->
            val obj = el.asJsonObjectOrNull() ?: return@mapNotNull null
            val text = obj["text"]?.let { it.asStringOrNull() }?.trim().orEmpty()
            if (text.isEmpty()) return@mapNotNull null
            val rawId = obj["id"]?.let { it.asStringOrNull() }?.trim().orEmpty()
            val safeId = rawId.replace(Regex("[^a-zA-Z0-9_-]"), "")
            SuggestedActionUi(rawId, text, suggestedActionIconRes(safeId, text))
        }
    }



    internal val TAG = "FinanceAssistantVM"






    /**
     * Maps a suggested-action icon id or its button text to a drawable, or 0 when none matches.
     */
    internal fun suggestedActionIconRes(iconId: String, text: String): Int {
        // Checks run in order, so text containing both "开户" and "充值" gets the open-account icon; 0
        // means no icon.
        val key = iconId.lowercase(Locale.ROOT)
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
     * During the opening, a non-waiting assistant message is inserted before the first user
     * message. With [U1] it becomes [A, U1] rather than [U1, A].
     */
    internal fun appendMessage(message: ChatMessageUi) {
        _uiState.update { state ->
            val messages =
                if (
                    awaitingOpeningComplete &&
                    message.role == ChatMessageUi.Role.Assistant &&
                    !message.isWaiting
                ) {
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


    /**
     * Replaces every message with the id; an unknown id leaves the list as it was, apart from
     * re-hiding suggested actions.
     */
    internal fun patchMessage(id: String, transform: (ChatMessageUi) -> ChatMessageUi) {
        _uiState.update { state ->
            state.copy(
                messages = hideSupersededSuggestedActions(
                    state.messages.map { m -> if (m.id == id) transform(m) else m }
                )
            )
        }
    }


    internal fun removeMessage(id: String) {
        _uiState.update { state ->
            state.copy(
                messages = hideSupersededSuggestedActions(
                    state.messages.filterNot { it.id == id }
                )
            )
        }
    }


    /**
     * Only text bubbles qualify; media, card or blank messages never become the latest assistant
     * message.
     */
    internal fun markLatestAssistantMessage(messageId: String) {
        if (messageId.isBlank()) return
        val message = _uiState.value.messages.firstOrNull { it.id == messageId } ?: return
        if (message.content.isBlank() || message.isMedia || message.isCard) return
        _uiState.update { it.copy(latestAssistantMessageId = messageId) }
    }


    /**
     * Speech is skipped when playback is off, the text is blank or the page is hidden. The target
     * message is marked as preparing before TTS starts on IO.
     */
    internal fun maybeSpeak(text: String, messageId: String = "") {
        if (!_uiState.value.voicePlaybackEnabled) return
        val clean = text.trim()
        if (clean.isEmpty()) return
        if (pageHidden) return
        val targetId = messageId.ifBlank {
            _uiState.value.latestAssistantMessageId
        }
        if (!targetId.isNullOrBlank()) {
            _uiState.update { it.copy(ttsPreparingMessageId = targetId) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            ensureTts()
            ttsProvider?.ttsClient?.startTTS(clean)
        }
    }


    /**
     * Stops asynchronously on IO, so a stop and a start issued later on another coroutine are not
     * ordered.
     */
    internal fun stopTts() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { ttsProvider?.ttsClient?.stopCurrentTTS() }
        }
    }


    /**
     * The callback is added once, when the provider is first created.
     */
    internal fun ensureTts() {
        if (ttsProvider == null) {
            ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI).also {
                it?.ttsClient?.addTTSCallback(ttsCallback)
            }
        }
    }


    /**
     * The callback is removed before release; the provider is dropped even if release throws.
     */
    internal fun releaseTts() {
        runCatching {
            ttsProvider?.ttsClient?.removeTTSCallback(ttsCallback)
            ttsProvider?.release()
        }
        ttsProvider = null
    }


    /**
     * Produces ids like "user_<millis>_<6 hex chars>"; the UUID fragment keeps ids apart when two
     * are created in the same millisecond.
     */
    internal fun newId(prefix: String): String =
        "${prefix}_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(6)}"


    // ── SSE events ──
    internal fun onCard(data: JsonElement?) {
        // Cards already present by id are ignored. A new card ends the current text bubble, is
        // added as its own message, and only the latest card is left operable.
        val card = AssistantCardLogic.parseSseCard(data) ?: return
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
                    data?.let { it.asJsonObjectOrNull() }?.get("createdAt")
                        ?: data?.let { it.asJsonObjectOrNull() }?.get("timestamp")
                )
            )
        )
        remapMessages { AssistantCardLogic.markLatestCardOperable(it) }
        JLog.i(TAG, "card received id=${card.cardId} type=${card.type}")
    }


    /**
     * Server-initiated submit: it runs the same handler as a user tap for the card's type, or
     * shows a toast when the card is missing, disabled or of an unknown type.
     */
    internal fun onCardSubmitRequired(data: JsonElement?) {
        val obj = data?.let { it.asJsonObjectOrNull() }
        val cardId = obj?.get("cardId")?.let { it.asStringOrNull() }.orEmpty()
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
        if (isPageRedirectCardType(card.type)) { openRedirectCard(cardId); return }
        toast("未找到可提交卡片，请重新操作卡片")
    }









    /**
     * Sends the action as JSON, and only on success marks the card as submitted and arms the reply
     * timeout. On any failure the action is parked for retry, and the toast says whether automatic
     * retry will happen.
     */
    internal fun submitCardAction(action: Map<String, Any?>, submittedPayload: Map<String, String>) {
        val actionCardId = action["cardId"]?.toString().orEmpty()
        viewModelScope.launch {
            try {
            stopTts()
            val waitId = beginAssistantWait()
            _uiState.update { st ->
                st.copy(
                    inputText = ""
                )
            }
            // ensureSseConnected may reconnect once; if it fails, the action is parked instead of
            // sent.
            if (sessionId.isNotBlank() && ensureSseConnected()) {
                try {
                    val body = gson.toJson(action)
                    withContext(Dispatchers.IO) {
                        submitCardActionMessage(body)
                    }
                    clearDeferredRetryState(action)
                    // cardAction 请求已被服务端接收；这里确认成功后才采纳按钮提交态。
                    remapMessages { msgs ->
                        AssistantCardLogic.markCardSubmitted(msgs, actionCardId, submittedPayload)
                    }
                    startReplyTimeout(waitId)
                } catch (e: Exception) {
                    JLog.e("FinanceAssistantVM", "cardAction fail: ${e.message}", e)
                    val queued = requeueDeferredCardAction(action, submittedPayload)
                    rollbackWait()
                    _uiState.update { it.copy(toastMessage = if (queued) "结果同步失败，正在自动重试" else "结果同步失败，请重新进入助手页重试") }
                }
            } else {
                val queued = requeueDeferredCardAction(action, submittedPayload)
                rollbackWait()
                _uiState.update { it.copy(toastMessage = if (queued) "连接断开，正在自动同步结果" else "连接断开，请重新进入助手页同步结果") }
            }
            } finally {
                // Always releases the flush flag, whether this call came from a flush or a direct
                // tap.
                deferredFlushInFlight.set(false)
            }
        }
    }


    /**
     * Replaces the single slot. A different action key restarts the attempt count, and a retry job
     * is scheduled unless one is running. Returns whether retries will happen.
     */
    internal fun requeueDeferredCardAction(action: Map<String, Any?>, submittedPayload: Map<String, String>): Boolean {
        val shouldScheduleRetry: Boolean
        val shouldRetry: Boolean
        synchronized(deferredActionLock) {
            val key = deferredActionKey(action)
            if (deferredRetryActionKey != key) {
                deferredRetryActionKey = key
                deferredRetryAttempt = 0
            }
            pendingDeferredAction = action
            pendingDeferredSubmittedPayload = submittedPayload
            shouldRetry = !pageHidden && !agentSessionClosed && deferredRetryAttempt < DEFERRED_ACTION_MAX_RETRIES
            shouldScheduleRetry = shouldRetry && (deferredRetryJob == null || deferredRetryJob?.isActive != true)
        }
        if (shouldScheduleRetry) {
            scheduleDeferredCardActionRetry()
        }
        return shouldRetry
    }


    /**
     * Waits by attempt: attempt 0 waits 800 ms, attempt 2 waits 2400 ms. It then counts the
     * attempt and flushes if an action is still parked and the page is visible.
     */
    internal fun scheduleDeferredCardActionRetry() {
        deferredRetryJob = viewModelScope.launch {
            val attempt = synchronized(deferredActionLock) { deferredRetryAttempt }
            delay(DEFERRED_ACTION_RETRY_BASE_MS * (attempt + 1))
            val canContinue = synchronized(deferredActionLock) {
                deferredRetryJob = null
                if (pendingDeferredAction == null || pageHidden || agentSessionClosed) {
                    false
                } else {
                    deferredRetryAttempt += 1
                    true
                }
            }
            if (canContinue) flushDeferredCardAction()
        }
    }


    /**
     * Cancels the retry job only when the sent action matches the one being retried.
     */
    internal fun clearDeferredRetryState(action: Map<String, Any?>) {
        synchronized(deferredActionLock) {
            if (deferredRetryActionKey == deferredActionKey(action)) {
                deferredRetryJob?.cancel()
                deferredRetryJob = null
                deferredRetryActionKey = ""
                deferredRetryAttempt = 0
            }
        }
    }


    /**
     * Identity of an action for retry counting, as "type|cardId"; two actions of the same type for
     * the same card share a count.
     */
    internal fun deferredActionKey(action: Map<String, Any?>): String {
        return "${action["type"]?.toString().orEmpty()}|${action["cardId"]?.toString().orEmpty()}"
    }


    internal fun flushDeferredCardAction() {
        // CAS 占位：同一条待发卡片只允许一个协程完成提交
        if (!deferredFlushInFlight.compareAndSet(false, true)) return

        val action: Map<String, Any?>
        val submittedPayload: Map<String, String>
        // Under the lock: nothing parked, hidden or recovering ends the flush. A disconnected
        // stream gets one reconnect and, failing that, a scheduled retry. The slot is emptied
        // before submitting, and submitCardAction later releases the in-flight flag.
        synchronized(deferredActionLock) {
            action = pendingDeferredAction ?: run { deferredFlushInFlight.set(false); return }
            if (pageHidden || sseRecovering) { deferredFlushInFlight.set(false); return }
            if (!isSseConnectedForSend()) {
                if (sessionId.isNotBlank()) connectSse(sessionId, lastSseEventId)
                if (!isSseConnectedForSend()) {
                    deferredFlushInFlight.set(false)
                    if (!pageHidden && !agentSessionClosed && deferredRetryAttempt < DEFERRED_ACTION_MAX_RETRIES) {
                        if (deferredRetryJob == null || deferredRetryJob?.isActive != true) scheduleDeferredCardActionRetry()
                    }
                    return
                }
            }
            submittedPayload = pendingDeferredSubmittedPayload
            pendingDeferredAction = null
            pendingDeferredSubmittedPayload = emptyMap()
        }
        submitCardAction(action, submittedPayload)
    }


    /**
     * Copies the picked image on IO; an empty or failed copy shows a toast and clears loading,
     * otherwise IdCardUploadCollector handles the upload results.
     */
    internal fun uploadIdCard(cardId: String, isFront: Boolean, uri: Uri, appContext: Context) {
        if (findOperableCard(cardId) == null) return
        _uiState.update { it.copy(loadingMessage = "上传中...") }

        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) { copyIdCardFile(appContext, uri) }
            if (file == null || file.length() <= 0) {
                _uiState.update { it.copy(toastMessage = "图片处理失败", loadingMessage = null) }
                return@launch
            }

            // The upload side is "portrait" for the front and "emblem" for the back.
            val side = if (isFront) "portrait" else "emblem"

            financeApi.uploadIdCardImage(file, side).collect(IdCardUploadCollector(this@FinanceAssistantViewModel, isFront, side, cardId))
        }
    }






    /**
     * Same copy-then-collect flow as uploadIdCard, with results handled by
     * BankCardRecognizeCollector.
     */
    internal fun recognizeBankCard(cardId: String, uri: Uri, appContext: Context) {
        if (findOperableCard(cardId) == null) return
        _uiState.update { it.copy(loadingMessage = "识别中...") }
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) {
                copyBankCardImage(appContext, uri)
            }
            if (file == null || file.length() <= 0L) {
                _uiState.update { it.copy(loadingMessage = null, toastMessage = "图片处理失败") }
                return@launch
            }

            financeApi.recognizeBankCard(file).collect(BankCardRecognizeCollector(this@FinanceAssistantViewModel, cardId))
        }
    }


    /**
     * Blocks closing the sheet and new tags while the identity query runs.
     */
    internal fun queryNfcIdentity(cardId: String, reqId: String) {
        nfcQueryingFlag = true
        _uiState.update {
            it.copy(
                loadingMessage = "查询中",
                nfcSheet = it.nfcSheet?.copy(
                    visual = "ready",
                    statusText = "读取成功，正在获取身份信息"
                )
            )
        }
        viewModelScope.launch {
            financeApi.queryNfcIdentity(reqId).collect(NfcQueryCollector(this@FinanceAssistantViewModel, cardId))
        }
    }


    /**
     * Clears the query flag so the sheet can be closed; the sheet stays open in the failed visual.
     */
    internal fun failNfcSheet() {
        nfcQueryingFlag = false
        _uiState.update { current ->
            current.copy(
                loadingMessage = null,
                nfcSheet = current.nfcSheet?.copy(
                    visual = "failed",
                    statusText = "读取证件失败，请重新读取"
                )
            )
        }
    }


    /**
     * Returns the card of the first message holding that id, or null.
     */
    internal fun findCard(cardId: String): AssistantCardUi? {
        return _uiState.value.messages.find { it.card?.cardId == cardId }?.card
    }


    /**
     * Non-operable cards return null, with a toast only when asked.
     */
    internal fun findOperableCard(cardId: String, toastIfDisabled: Boolean = false): AssistantCardUi? {
        val card = findCard(cardId) ?: return null
        if (card.operable) return card
        if (toastIfDisabled) {
            toast(card.disabledReason.ifEmpty { "该卡片已失效，请使用最新卡片" })
        }
        return null
    }


    /**
     * Transforms every message holding the card id.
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


    /**
     * A new token value on each call lets the UI notice a repeated validation failure even when
     * nothing else on the card changed.
     */
    internal fun flashCard(cardId: String) {
        patchCard(cardId) { card ->
            card.copy(validationFlashToken = card.validationFlashToken + 1)
        }
    }


    internal fun remapMessages(transform: (List<ChatMessageUi>) -> List<ChatMessageUi>) {
        _uiState.update { state ->
            state.copy(messages = hideSupersededSuggestedActions(transform(state.messages)))
        }
    }


    /**
     * Walks newest to oldest. An assistant message gets its actions hidden once any later message
     * that is not a voice draft exists. For [A1, U2, A3], A1's actions are hidden and A3's stay.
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
            updated.add(0, normalized)
            // 语音草稿不产生真正的用户消息，不应触发历史灰态化
            if (!message.isVoiceDraft) {
                newerUserExists = true
            }
        }
        return updated
    }


    internal fun toast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }


    /**
     * Marks the session closed first so in-flight coroutines stop early. It cancels every timer,
     * voice, stream and speech resource, then ends the captured session on a plain thread, because
     * viewModelScope is cancelled as the ViewModel is cleared.
     */
    override fun onCleared() {
        nfcSuccessCloseJob?.cancel()
        agentSessionClosed = true
        startingSession = false
        sseRecovering = false
        sseResumeVersion.incrementAndGet()
        awaitingOpeningComplete = false
        openingTimeoutJob?.cancel()
        openingTimeoutJob = null
        deferredRetryJob?.cancel()
        deferredRetryJob = null
        clearReplyTimeout()
        cancelVoiceInput()
        closeLocalSse()
        val sessionId = this.sessionId
        this.sessionId = ""
        releaseTts()
        // STT 客户端在 ViewModel 清理时释放。
        releaseStt()
        if (sessionId.isNotBlank()) {
            // runBlocking is used because this thread is not a coroutine; failures are swallowed.
            Thread(
                {
                    runCatching {
                        runBlocking {
                            endAgentSession(sessionId)
                        }
                    }
                },
                "finance-agent-end"
            ).start()
        }
        super.onCleared()
    }

}
