/*
 * Defines the one-off effects voice input can emit: return a text result, show a toast message, or
 * navigate back.
 */
package com.quavalia.aicompanion.platform.transport.impl.voice

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/** 语音输入一次性副作用。 */
sealed interface VoiceInputSideEffect : SideEffect {
    data class ReturnResult(val text: String) : VoiceInputSideEffect

    data class ShowToast(val message: String) : VoiceInputSideEffect

    data object NavigateBack : VoiceInputSideEffect
}
