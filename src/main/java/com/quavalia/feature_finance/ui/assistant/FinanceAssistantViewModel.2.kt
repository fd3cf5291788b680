package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_voice.stt.ISTTClient
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FinanceAssistantViewModel : ViewModel() {

    private var stt: ISTTClient? = null
    private var voiceDraftMessageId: String = ""
    private var voiceMaxDurationJob: Job? = null
    private var voiceExpectCommit: Boolean = false

    fun onInputChange(text: String) {
        // Over-limit input is rejected whole, leaving the previous text in place rather than
        // truncating.
        if (text.length > MAX_INPUT_CHARS) return
        _uiState.update { it.copy(inputText = text) }
    }

    fun sendCurrentInput() {
        val text = _uiState.value.inputText.trim()
        if (text.isEmpty() || _uiState.value.inputDisabled) return
        // The field is cleared before sending, so the trimmed text is sent only once.
        _uiState.update { it.copy(inputText = "") }
        sendUserText(text)
    }

    fun sendSuggestedAction(text: String) {
        if (text.isNotBlank() && !_uiState.value.inputDisabled) {
            sendUserText(text)
        }
    }

    fun onVoicePressStart() {
        if (_uiState.value.inputDisabled || !_uiState.value.sessionReady) return
        if (_uiState.value.voiceRecording) return
        stopTts()
        voiceExpectCommit = false
        val draftId = newId("voice")
        voiceDraftMessageId = draftId
        appendMessage(
            ChatMessageUi(
                id = draftId,
                role = ChatMessageUi.Role.User,
                content = "",
                isVoiceDraft = true,
                voiceDraftHint = "正在聆听...",
            ),
        )
        _uiState.update { it.copy(voicePartialText = "", voiceRecording = true, voiceCancelling = false) }
        ensureStt()
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { stt?.startMicRecognition() }
                .onFailure {
                    JLog.e(TAG, "start STT fail: ${it.message}", it)
                    // The failure handler runs on the IO thread, so the draft cleanup is posted
                    // back onto viewModelScope's main dispatcher.
                    viewModelScope.launch { failVoiceDraft("语音识别启动失败") }
                }
        }
        // A second press must not inherit the previous 60 s timer.
        voiceMaxDurationJob?.cancel()
        // Stop recording automatically once the maximum voice duration has passed
        voiceMaxDurationJob = viewModelScope.launch {
            delay(VOICE_MAX_DURATION_MS)
            if (_uiState.value.voiceRecording) {
                onVoicePressEnd(cancelling = false)
            }
        }
    }

    fun onVoiceCancellingChanged(cancelling: Boolean) {
        if (!_uiState.value.voiceRecording) return
        if (_uiState.value.voiceCancelling != cancelling) {
            _uiState.update { it.copy(voiceCancelling = cancelling) }
        }
    }

    fun onVoicePressEnd(cancelling: Boolean) {
        // Proceeds if either recording is on or a draft exists, so a draft left behind after
        // recording stopped can still be finished or cancelled.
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
            // Set to true here and to false in cancelVoiceInput, so only the commit path stops the
            // mic with callbacks enabled.
            stt?.setCallbackAvailable(true)
            stt?.stopMicRecognition()
        }
    }

    private fun cancelVoiceInput() {
        voiceExpectCommit = false
        voiceMaxDurationJob?.cancel()
        voiceMaxDurationJob = null
        val draftId = voiceDraftMessageId
        // The id is cleared before removal so late partial results find no draft and are dropped.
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

    private fun failVoiceDraft(toast: String) {
        voiceExpectCommit = false
        val draftId = voiceDraftMessageId
        voiceDraftMessageId = ""
        if (draftId.isNotBlank()) {
            removeMessage(draftId)
        }
        _uiState.update { it.copy(errorToast = toast, voiceRecording = false, voiceCancelling = false) }
    }

    private fun onSttPartial(text: String) {
        val draftId = voiceDraftMessageId.takeIf { it.isNotBlank() } ?: return
        val value = text.trim()
        // A blank partial result keeps the previous draft text instead of erasing it.
        if (value.isEmpty()) return
        patchMessage(draftId) {
            it.copy(content = value, isVoiceDraft = true, voiceDraftHint = "正在聆听...")
        }
    }

    private fun onSttCompleted(text: String) {
        // Only a non-cancelled press end arms this flag, and it is cleared before any other work,
        // so a second completion callback or one arriving after a cancel is ignored.
        if (!voiceExpectCommit) return
        voiceExpectCommit = false
        val value = text.trim()
        if (value.isEmpty()) {
            failVoiceDraft("未识别到内容，请重试")
            return
        }
        commitVoiceDraftAndSend(value)
    }

    private fun onSttEmpty() {
        // An empty result still commits whatever the last partial result wrote into the draft
        // bubble. The draft fails only when no partial text arrived.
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

    private fun commitVoiceDraftAndSend(text: String) {
        val draftId = voiceDraftMessageId
        voiceDraftMessageId = ""
        // With no draft bubble left, the text goes out as a fresh user message instead of patching
        // a bubble that no longer exists.
        if (draftId.isBlank()) {
            sendUserText(text)
            return
        }
        patchMessage(draftId) {
            it.copy(content = text, isVoiceDraft = false, voiceDraftHint = "")
        }
        sendRecognizedText(text)
    }

    companion object {
        private const val TAG = "FinanceAssistantVM"
        private const val MAX_INPUT_CHARS = 500
        private const val VOICE_MAX_DURATION_MS = 60_000L
    }
}
