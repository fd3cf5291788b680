package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.stt.ISTTClient
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceAgentApi
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.FinanceSseClient
import com.quavalia.feature_finance.data.AssistantMessageContentModel
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import com.quavalia.feature_finance.data.FinanceAssistantPrefs
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.nfc.NfcReaderHelper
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
import kotlinx.coroutines.withContext

class FinanceAssistantViewModel : ViewModel() {

    companion object {
        private const val TAG = "FinanceAssistantVM"
        private const val MAX_TEXT_LENGTH = 500
        private const val VOICE_MAX_DURATION_MS = 60_000L
        private const val ASSISTANT_REPLY_TIMEOUT_MS = 45_000L
        private const val OPENING_TIMEOUT_MS = 15_000L
        private const val DEFERRED_ACTION_MAX_RETRIES = 3
        private const val DEFERRED_ACTION_RETRY_BASE_MS = 800L
        private const val EXTERNAL_PAY_RECOVER_DELAY_MS = 700L
    }

    private val agentApi = FinanceAgentApi()
    private val sseClient = FinanceSseClient()
    private val financeApi = FinanceApi()
    private val gson = Gson()

    private val _uiState = MutableStateFlow(
        FinanceAssistantUiState(voicePlaybackEnabled = FinanceAssistantPrefs.isVoicePlaybackEnabled())
    )
    val uiState: StateFlow<FinanceAssistantUiState> = _uiState.asStateFlow()

    private var sessionId: String = ""
    private var conversationId: String = ""
    private var lastSseEventId: String = ""
    private val sseConnectionVersion = AtomicInteger(0)
    private val sseResumeVersion = AtomicInteger(0)
    private var pendingAssistantMessageId: String = ""
    private var activeAssistantMessageId: String = ""
    private val messageContentModel = AssistantMessageContentModel()
    private var voiceDraftMessageId: String = ""
    private var voiceExpectCommit: Boolean = false
    private var stt: ISTTClient? = null
    private var ttsProvider: TTSProvider? = null
    private var nfcAvailability: NfcReaderHelper.NfcAvailability = NfcReaderHelper.NfcAvailability.Unsupported
    private var nfcSupportChecked: Boolean = false
    private var nfcSupportedDevice: Boolean = false
    private var pendingPasswordCardId: String = ""
    private var pendingDeferredAction: Map<String, Any>? = null
    private var pendingDeferredSubmittedPayload: Map<String, String> = emptyMap()
    private val deferredActionLock = Any()
    private val deferredFlushInFlight = AtomicBoolean(false)
    private var deferredRetryJob: Job? = null
    private var deferredRetryAttempt = 0
    private var deferredRetryActionKey: String = ""
    /** 防止并发 startSession 重复创建会话 */
    @Volatile
    private var startingSession = false
    private var roundStreamed: Boolean = false
    private var replyTimeoutJob: Job? = null
    private var voiceMaxDurationJob: Job? = null
    private var openingTimeoutJob: Job? = null
    private var awaitingOpeningComplete: Boolean = false
    private var pageHidden: Boolean = false
    private var sseDisconnectedForSuspend: Boolean = false
    @Volatile
    private var sseConnectionActive: Boolean = false
    @Volatile
    private var sseRecovering: Boolean = false
    private var agentSessionClosed: Boolean = false
    private var nfcQueryingFlag: Boolean = false
    private var nfcSuccessCloseJob: Job? = null
    private var rechargePayGeneration: Int = 0
    private var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null
    private var lockedRechargeCardId: String? = null
    private var activeRechargePayJob: Job? = null

    private var awaitingExternalSdk: Boolean = false
    @Volatile
    private var externalPayInProgress: Boolean = false
    private var externalPayRecoverJob: Job? = null

    /**
     * Each callback launches on viewModelScope, which uses the main dispatcher, so TTS start and
     * end handling touches state on one thread.
     */
    private val ttsCallback = object : TTSCallback {
        override fun onConnected() { super.onConnected() }
        override fun onTTSStart() {
            viewModelScope.launch { handleTtsStart() }
        }
        override fun onTTSEnd(interrupt: Boolean) {
            viewModelScope.launch { handleTtsEnd() }
        }

        override fun onAudioDataCallback(data: ByteArray, status: Int) {
        }
    }

    fun startSession() {
        // Returns early if a session already exists, the agent session is closed, or a start is
        // still in flight. The finally block clears startingSession, so a failed start can be
        // retried.
        if (sessionId.isNotBlank() || agentSessionClosed || startingSession) return
        startingSession = true
        viewModelScope.launch {
            try {
            _uiState.update {
                it.copy(
                    streaming = true,
                    chatConnecting = true
                )
            }
            val session = withContext(Dispatchers.IO) { agentApi.openChatSession() }
            // The session may have been closed while the open call was running; its result is then
            // dropped without touching state.
            if (agentSessionClosed) return@launch
            sessionId = session.sessionId.orEmpty()
            conversationId = session.conversationId.orEmpty()

            // 打开会话后等待 opening 流完成。
            awaitingOpeningComplete = sessionId.isNotBlank()
            if (awaitingOpeningComplete) {
                scheduleOpeningTimeout()
            }
            _uiState.update {
                it.copy(
                    streaming = true,
                    chatConnecting = false,
                    session = sessionId.isNotBlank(),
                    aiTyping = awaitingOpeningComplete
                )
            }
            // The page may have gone to the background during the open call. The session is then
            // suspended instead of connected, and onPageVisible resumes it.
            if (pageHidden) {
                suspendSession()
                return@launch
            }
            connectSse(sessionId)
            } catch (e: Exception) {
                JLog.e(TAG, "startSession fail: ${e.message}", e)
                // Clear the opening wait and its timeout so a failed start never leaves the typing
                // indicator running.
                awaitingOpeningComplete = false
                openingTimeoutJob?.cancel()
                openingTimeoutJob = null
                _uiState.update {
                    it.copy(
                        streaming = true,
                        chatConnecting = false,
                        session = false,
                        aiTyping = false,
                        error = e.message ?: "会话连接失败"
                    )
                }
            } finally {
                startingSession = false
            }
        }
    }

    /**
     * 页面进入后台：取消语音输入、停止播报并挂起会话；外部支付进行中时不挂起。
     */
    fun onPageHidden() {
        pageHidden = true
        cancelVoiceInput()
        stopTts()
        // A pending recovery is cancelled so it cannot tear down the cashier while the page is
        // away.
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
        // During external pay the SSE connection is kept open so the payment result can still
        // arrive after the app returns.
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
        pageHidden = false
        if (agentSessionClosed) return
        if (sessionId.isBlank()) {
            startSession()
        } else {
            resumeSession()
        }
        // If the app returns from the external SDK without a result, the cashier is closed after a
        // short delay.
        scheduleRecoverFromExternalPay()
        viewModelScope.launch {
            // After a 120 ms delay the page is checked again, so a quick hide/show does not
            // reconnect. The reconnect passes lastSseEventId so the stream resumes from the last
            // seen event.
            delay(120)
            if (pageHidden || agentSessionClosed) return@launch
            if (sessionId.isNotBlank() && !isSseConnectedForSend()) {
                connectSse(sessionId, lastSseEventId)
            }
            flushDeferredCardAction()
        }
    }

    private fun scheduleRecoverFromExternalPay() {
        externalPayRecoverJob?.cancel()
        // Recovery runs only if the flag is still set after the 700 ms delay; clearing it within
        // that window leaves the payment state untouched.
        if (!awaitingExternalSdk) return
        externalPayRecoverJob = viewModelScope.launch {
            delay(EXTERNAL_PAY_RECOVER_DELAY_MS)
            if (!awaitingExternalSdk) return@launch
            recoverFromAbandonedExternalPay()
        }
    }

    private fun recoverFromAbandonedExternalPay() {
        rechargePayGeneration++
        awaitingExternalSdk = false
        externalPayInProgress = false
        activeRechargePayJob?.cancel()
        activeRechargePayJob = null
        // The cashier is taken from the current state, else from the saved copy. The card id falls
        // back to the locked card, and the payment lock is released only when some card id is
        // found.
        val cashier = _uiState.value.rechargeCashier
            ?: rechargeCashierRestoreOnAbandon
        rechargeCashierRestoreOnAbandon = null
        val cardId = cashier?.cardId ?: lockedRechargeCardId
        if (cardId != null) {
            unlockRechargePaymentLock(cardId)
        }
        // The cashier stays closed after recovery; the saved copy was cleared above and is not
        // restored.
        _uiState.update {
            it.copy(
                rechargeCashier = null,
                cardSecuredByPayment = null
            )
        }
        JLog.i(TAG, "recover from abandoned external pay, cashier kept closed")
    }

}
