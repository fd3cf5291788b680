/*
 * Turns UI lifecycle signals for one feed video into at most one start event, any number of pause
 * events and at most one end event. A private phase machine moves from Idle to PendingStart on the
 * first frame, to Started on the first Playing state, and to Ended on playback end or dispose, and
 * Ended is final. The duration is fixed once at Start and reused by every pause and end event so
 * their ratios share one base. Events go to PlatformSdk.analyticsTracker, and failures are logged
 * instead of thrown.
 */
package com.quavalia.aicompanion.platform.business.media.analytics

import com.quavalia.aicompanion.platform.business.media.BizMediaPlayerController
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.core.media.PlaybackState
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

private const val TAG = "VideoPlaybackTracker"

/**
 * 视频生命周期打点追踪器（状态机驱动）
 *
 * 由渲染层（UI）在关键生命周期节点调用事件入口，本类内部用 [PlaybackPhase] 状态机判定该不该打点。
 */
class VideoPlaybackTracker constructor(
    private val contentId: Long,
    private val title: String,
    private val communityId: String? = null,
    private val controller: BizMediaPlayerController,
    private val durationSecondsFallback: Long? = null,
    private val logger: Logger? = null
) {

    private sealed interface PlaybackPhase {
        /** 初始态：未见到首帧信号 */
        data object Idle : PlaybackPhase

        /** 已收到首帧信号，等待 [onPlaybackStateChanged] 转到 Playing 触发 Start */
        data object PendingStart : PlaybackPhase

        /** 已发送 Start；持有 Start 时锁定的 durationMs，保证 Pause/End 用同一口径 */
        data class Started(val durationMs: Long) : PlaybackPhase

        /** 终态：已结束，不再打点 */
        data object Ended : PlaybackPhase
    }

    private var phase: PlaybackPhase = PlaybackPhase.Idle

    /**
     * 第一帧渲染信号。Idle → PendingStart。
     */
    fun onFirstFrameRendered() {
        // A repeated first-frame signal is ignored, so it can neither restart the machine nor
        // resend Start.
        if (phase !is PlaybackPhase.Idle) return
        phase = PlaybackPhase.PendingStart
        // 首帧信号可能晚于 Playing 信号到达；
        // 用当前真实 playbackState 主动评估一次，避免错过 Start。
        onPlaybackStateChanged(prev = PlaybackState.Idle, cur = controller.playbackState.value)
    }

    /**
     * [BizMediaPlayerController.playbackState] 状态变更监听回调。
     *
     * - PendingStart + cur == Playing → 触发 [fireStart]，转 Started
     * - Started + prev == Playing && cur == Paused → 触发 [firePause]，留在 Started
     * - 其他转移 → 忽略
     */
    fun onPlaybackStateChanged(prev: PlaybackState, cur: PlaybackState) {
        when (val p = phase) {
            PlaybackPhase.PendingStart -> {
                if (cur == PlaybackState.Playing) {
                    // Duration is captured only here; if the player later reports a different
                    // duration, pause and end events still use this value.
                    val d = resolveDurationMs()
                    phase = PlaybackPhase.Started(d)
                    fireStart(d)
                }
            }
            is PlaybackPhase.Started -> {
                // Only a Playing to Paused edge counts, and the phase stays Started, so each later
                // pause after resuming sends another pause event.
                if (prev == PlaybackState.Playing && cur == PlaybackState.Paused) {
                    firePause(p.durationMs)
                }
            }
            PlaybackPhase.Idle, PlaybackPhase.Ended -> Unit
        }
    }

    /**
     * 播完触发：Started 态送 [fireEnd]（isComplete=true）；其他态 no-op。
     */
    fun onPlaybackEnded() {
        val p = phase
        val d = (p as? PlaybackPhase.Started)?.durationMs
        // The phase becomes Ended even from Idle or PendingStart, so a video that ends before
        // Start never reports Start afterwards.
        phase = PlaybackPhase.Ended
        if (d != null) fireEnd(d, isComplete = true)
    }

    /**
     * tracker 被业务方 dispose
     *
     * Started 态送 [fireEnd]（isComplete=false）；其他态 no-op。
     */
    fun onDispose() {
        val p = phase
        val d = (p as? PlaybackPhase.Started)?.durationMs
        // Same as onPlaybackEnded but with isComplete=false; once either has run, the other finds
        // Ended and sends nothing.
        phase = PlaybackPhase.Ended
        if (d != null) fireEnd(d, isComplete = false)
    }

    // ─── 私有工具 ───────────────────────────────────────────────────────────

    /**
     * 主路径用播放器反馈 duration；fallback 用业务方透传的时长（秒）。
     */
    private fun resolveDurationMs(): Long {
        val fromPlayer = controller.snapshotDurationMs()
        // Example: the player reports 0 and the fallback is 15 seconds, giving 15000 ms; if both
        // are missing the result is 0, and progressRatio then reports 0.
        if (fromPlayer > 0L) return fromPlayer
        val fallback = durationSecondsFallback
        if (fallback != null && fallback > 0L) {
            return fallback * 1000L
        }
        return 0L
    }

    /** 当前播放位置，不超过 durationMs；durationMs <= 0 时原样返回 */
    private fun clampPositionMs(durationMs: Long): Long {
        val raw = controller.snapshotPositionMs()
        // Example: duration 10000 and position 10250 give 10000, so the ratio never exceeds 1.
        return if (durationMs > 0L) raw.coerceAtMost(durationMs) else raw
    }

    /**
     * progressRatio = round(playMs / durationMs * 100) / 100；durationMs <= 0 时返回 0.
     *
     * `Math.rint` 四舍六入五取偶，保留两位小数。
     */
    private fun progressRatio(playMs: Long, durationMs: Long): Double {
        // Example: 1250 of 10000 ms gives 12.5, which rint rounds to 12, so 0.12; 3750 gives 37.5,
        // rounded to 38, so 0.38.
        return if (durationMs <= 0L) 0.0 else Math.rint(playMs * 100.0 / durationMs) / 100.0
    }

    /**
     * communityId falls back to the content id string when none is given, so the key is always
     * present.
     */
    private fun identityParams(): Map<String, Any> = mapOf(
        "communityId" to (communityId ?: contentId.toString()),
        "videoId" to contentId.toString(),
        "title" to title
    )

    private fun fireStart(durationMs: Long) {
        emit(
            eventName = "recommend_video_start",
            params = identityParams() + mapOf(
                "durationMs" to durationMs
            )
        )
    }

    private fun firePause(durationMs: Long) {
        val playMs = clampPositionMs(durationMs)
        emit(
            eventName = "recommend_video_pause",
            params = identityParams() + mapOf(
                "playMs" to playMs,
                "durationMs" to durationMs,
                "progressRatio" to progressRatio(playMs, durationMs)
            )
        )
    }

    private fun fireEnd(durationMs: Long, isComplete: Boolean) {
        val playMs = clampPositionMs(durationMs)
        emit(
            eventName = "recommend_video_end",
            params = identityParams() + mapOf(
                "playMs" to playMs,
                "durationMs" to durationMs,
                "progressRatio" to progressRatio(playMs, durationMs),
                "isComplete" to isComplete
            )
        )
    }

    private fun emit(eventName: String, params: Map<String, Any>) {
        // runCatching keeps a tracking failure from propagating into the UI lifecycle callbacks
        // that drive this class.
        runCatching { PlatformSdk.analyticsTracker.track(eventName, params) }
            .onFailure { logger?.e(it) { "[$TAG] track failed: $eventName" } }
    }
}
