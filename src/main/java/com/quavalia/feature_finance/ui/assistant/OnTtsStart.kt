/*
 * Moves the message waiting for speech output from preparing to playing when playback starts.
 */
package com.quavalia.feature_finance.ui.assistant

import kotlinx.coroutines.flow.update

fun FinanceAssistantViewModel.onTtsStart() {
    val mid = _uiState.value.ttsPreparingMessageId
    // A blank preparing id means nothing is pending, so the state is left unchanged.
    if (mid.isNotBlank()) {
        _uiState.update { it.copy(ttsPlayingMessageId = mid, ttsPreparingMessageId = "") }
    }
}
