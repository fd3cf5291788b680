/*
 * Holds a preview lambda that renders VoiceInputScreen in the idle, non-recording state with no-op
 * callbacks.
 */
package com.quavalia.aicompanion.platform.transport.impl.voice

import androidx.compose.runtime.Composable

internal object ComposableSingletonsVoiceInputScreen {
    val previewContent: @Composable (() -> Unit) = @Composable {
        VoiceInputScreen(
            uiState = VoiceInputUiState(isRecording = false),
            onAction = { },
            onNavigateBack = { },
        )
    }
}
