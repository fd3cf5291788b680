package com.quavalia.aicompanion.platform.core.media

import androidx.media3.ui.PlayerView
import kotlinx.coroutines.flow.StateFlow

// MediaPlayerController.kt —— 播放器控制接口
// 入参：无（由 MediaPlayerControllerFactory 创建）
// 出参：无（接口定义）
// 流程：定义 play/pause/seekTo/release/bindTo/unbindFrom 等操作，以及 playbackState StateFlow 状态输出
interface MediaPlayerController {
    // playbackState 是播放状态的 StateFlow。
    val playbackState: StateFlow<PlaybackState>

    // 首帧渲染状态。
    val firstFrameRendered: StateFlow<Boolean>

    // 当前内容标识。
    val contentId: StateFlow<Long>

    // 准备并加载视频。
    fun prepare(videoUrl: String)

    // 开始播放。
    fun play()

    // 暂停播放。
    fun pause()

    // 跳转到指定位置（毫秒）。
    fun seekTo(positionMs: Long)

    // 播放结束回调。
    var onPlaybackEnded: (() -> Unit)?

    // 读取当前播放位置（毫秒）。
    fun snapshotPositionMs(): Long

    // 读取当前视频时长（毫秒）。
    fun snapshotDurationMs(): Long

    // 绑定 PlayerView 渲染 Surface。
    fun bindTo(playerView: androidx.media3.ui.PlayerView, playWhenReady: Boolean)

    // 从 PlayerView 解绑渲染 Surface。
    fun unbindFrom(playerView: androidx.media3.ui.PlayerView)

    // 释放播放器资源。
    fun release()
}
