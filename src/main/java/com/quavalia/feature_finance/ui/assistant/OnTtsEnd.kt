/*
 * Clears both TTS message ids, so no message shows as preparing or playing.
 */
package com.quavalia.feature_finance.ui.assistant

import kotlinx.coroutines.flow.update

fun FinanceAssistantViewModel.onTtsEnd() {
    _uiState.update { it.copy(ttsPlayingMessageId = "", ttsPreparingMessageId = "") }
}
