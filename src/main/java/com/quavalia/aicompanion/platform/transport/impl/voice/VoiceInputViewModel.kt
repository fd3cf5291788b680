/*
 * Keeps the voice input state in a StateFlow and maps each VoiceInputAction to a state update or
 * side effects. Starting a recording clears any earlier text, and stopping only resets the flag.
 * Complete reads the current text and either returns it or shows a toast and navigates back.
 */
package com.quavalia.aicompanion.platform.transport.impl.voice

import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * 语音输入页面 ViewModel。管理录音状态与识别文本。
 */
class VoiceInputViewModel : UiViewModel<VoiceInputUiState, VoiceInputSideEffect>() {

    override val _uiState: MutableStateFlow<VoiceInputUiState> = MutableStateFlow(VoiceInputUiState())

    fun onAction(action: VoiceInputAction) {
        when (action) {
            VoiceInputAction.StartRecording -> {
                _uiState.update { it.copy(isRecording = true, recognizedText = "") }
            }

            VoiceInputAction.StopRecording -> {
                _uiState.update { it.copy(isRecording = false) }
            }

            VoiceInputAction.Complete -> {
                val text = _uiState.value.recognizedText
                if (text.isNotBlank()) {
                    emitSideEffect(VoiceInputSideEffect.ReturnResult(text))
                } else {
                    emitSideEffect(VoiceInputSideEffect.ShowToast("未识别到内容"))
                    // Emitted after the toast, so the message is queued before the screen leaves.
                    emitSideEffect(VoiceInputSideEffect.NavigateBack)
                }
            }
        }
    }
}
