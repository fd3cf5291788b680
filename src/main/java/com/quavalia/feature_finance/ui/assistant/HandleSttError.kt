/*
 * Fails the voice draft only while voice input is pending; a blank message gets a default.
 */
package com.quavalia.feature_finance.ui.assistant

internal fun FinanceAssistantViewModel.handleSttError(message: String) {
    if (voiceExpectCommit || _uiState.value.voiceRecording || voiceDraftMessageId.isNotBlank()) {
        failVoiceDraft(message.ifBlank { "语音识别失败，请重试" })
    }
}
