package com.quavalia.aicompanion.platform.transport.impl.voice

/** 语音输入页 UI 状态，承载各 UI 组件渲染所需的数据。 */
data class VoiceInputUiState(
    val isRecording: Boolean = false,
    val recognizedText: String = "",
)
