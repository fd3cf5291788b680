package com.quavalia.aicompanion.platform.business.media

import com.quavalia.aicompanion.platform.core.media.PlaybackState
import kotlinx.coroutines.flow.StateFlow

/**
 * 媒体播放控制器业务层接口
 *
 * 仅保留业务层需要的能力：
 * - prepare：准备播放
 * - release：释放资源
 * - 播放状态观察：playbackState / firstFrameRendered / isPlaying
 * - 进度查询：snapshotPositionMs / snapshotDurationMs
 * - 播完回调：onPlaybackEnded
 * - 错误状态：hasError
 */
interface BizMediaPlayerController {
    // ══════════════════════════════════════════════════════════════════════
    //  准备
    // ══════════════════════════════════════════════════════════════════════

    /**
     * 准备媒体
     *
     * @param videoUrl 视频地址
     */
    fun prepare(videoUrl: String)

    // ══════════════════════════════════════════════════════════════════════
    //  资源
    // ══════════════════════════════════════════════════════════════════════

    /** 释放底层媒体资源 */
    fun release()

    // ══════════════════════════════════════════════════════════════════════
    //  观察（Flow）
    // ══════════════════════════════════════════════════════════════════════

    /** 播放状态流 */
    val playbackState: StateFlow<PlaybackState>

    /** 是否已渲染出首帧画面 */
    val firstFrameRendered: StateFlow<Boolean>

    /** 是否出现错误（需 UI 显示错误状态） */
    val hasError: StateFlow<Boolean>

    /**
     * 内容版本号
     */
    val contentVersion: StateFlow<Long>

    /**
     * 是否正在播放
     */
    val isPlaying: StateFlow<Boolean>

    /**
     * 观察者回调：播完
     */
    var onPlaybackEnded: (() -> Unit)?

    // ══════════════════════════════════════════════════════════════════════
    //  进度快照
    // ══════════════════════════════════════════════════════════════════════

    /**
     * 当前播放进度快照（毫秒）
     */
    fun snapshotPositionMs(): Long

    /**
     * 当前媒体总时长快照（毫秒）
     */
    fun snapshotDurationMs(): Long
}
