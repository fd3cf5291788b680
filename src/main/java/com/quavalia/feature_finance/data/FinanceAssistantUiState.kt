/*
 * Immutable snapshot of the finance assistant screen. The defaults describe the opening state:
 * input disabled, still connecting, voice playback on and the session not ready. Nullable fields
 * are null when nothing is pending, and message-id fields use an empty string when no message
 * applies.
 */
package com.quavalia.feature_finance.data

data class FinanceAssistantUiState(
    val messages: List<ChatMessageUi> = emptyList(),
    val inputText: String = "",
    val inputDisabled: Boolean = true,
    val connecting: Boolean = true,
    val voicePlaybackEnabled: Boolean = true,
    val sessionReady: Boolean = false,
    val toastMessage: String? = null,
    val latestAssistantMessageId: String = "",
    val ttsPlayingMessageId: String = "",
    val ttsPreparingMessageId: String = "",
    val voiceRecording: Boolean = false,
    val voiceCancelling: Boolean = false,
    val loadingMessage: String? = null,
    val imagePicker: ImagePickerRequest? = null,
    val nfcSheet: AssistantNfcSheetUi? = null,
    val navEvent: AssistantNavEvent? = null,
    val awaitingOpening: Boolean = false,
    val rechargeCashier: AssistantRechargeCashierUi? = null,
)
