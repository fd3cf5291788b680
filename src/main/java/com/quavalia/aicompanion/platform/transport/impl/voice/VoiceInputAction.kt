/*
 * Defines the three user actions that the voice input screen sends to the ViewModel's onAction.
 */
package com.quavalia.aicompanion.platform.transport.impl.voice

/** 语音输入页用户动作契约。 */
sealed interface VoiceInputAction {
    data object StartRecording : VoiceInputAction
    data object StopRecording : VoiceInputAction
    data object Complete : VoiceInputAction
}
