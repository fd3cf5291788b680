package com.quavalia.aicompanion.platform.core.media

// PlaybackState.kt —— 播放器状态类型定义
// 出参：无（类型定义，被 MediaPlayerController.playbackState StateFlow 引用）
sealed interface PlaybackState {
    // Idle —— 播放器尚未准备好。
    data object Idle : PlaybackState

    // Preparing —— 播放器正在加载媒体。
    data object Preparing : PlaybackState

    // Ready —— 播放器就绪，但当前不播放。
    data object Ready : PlaybackState

    // Playing —— 正在播放。
    data object Playing : PlaybackState

    // Paused —— 已暂停。
    data object Paused : PlaybackState

    // Ended —— 播放完成。
    data object Ended : PlaybackState

    // Error —— 播放错误，附带错误消息。
    data class Error(val message: String) : PlaybackState
}
