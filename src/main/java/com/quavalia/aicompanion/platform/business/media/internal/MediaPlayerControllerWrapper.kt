/*
 * Adapts a core media player controller to the business interface. Commands, position and duration
 * snapshots, and the playback-ended callback pass straight to core, and the first-frame,
 * playback-state and content-version flows are the core's own. Only isPlaying and hasError are
 * derived, by a coroutine that maps each core playback state onto them.
 */
package com.quavalia.aicompanion.platform.business.media.internal

import com.quavalia.aicompanion.platform.business.media.BizMediaPlayerController
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * core [MediaPlayerController] 的 business 语义包装器。
 * - 直接暴露 [firstFrameRendered] / [playbackState]
 * - isPlaying / hasError 从 playbackState 映射
 * - 需要触达 core 时通过 [core] 声明自解释的访问入口
 */
class MediaPlayerControllerWrapper internal constructor(
    val core: MediaPlayerController,
    scope: CoroutineScope
) : BizMediaPlayerController {

    /**
     * Both flags start false and change only once the collector below receives a state.
     */
    private val _isPlaying = MutableStateFlow(false)
    override val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _hasError = MutableStateFlow(false)
    override val hasError: StateFlow<Boolean> = _hasError.asStateFlow()

    override val firstFrameRendered: StateFlow<Boolean> = core.firstFrameRendered
    override val playbackState: StateFlow<PlaybackState> = core.playbackState
    override val contentVersion: StateFlow<Long> = core.contentId

    init {
        // Collection lasts until this scope is cancelled; after that the flags stop following
        // core.
        scope.launch {
            core.playbackState.collect { state ->
                _isPlaying.value = state is PlaybackState.Playing
                _hasError.value = state is PlaybackState.Error
            }
        }
    }

    override fun prepare(videoUrl: String) = core.prepare(videoUrl)

    override fun snapshotPositionMs(): Long = core.snapshotPositionMs()

    override fun snapshotDurationMs(): Long = core.snapshotDurationMs()

    override fun release() = core.release()

    /**
     * Reads and writes go to the core's field, so setting it here replaces any callback set on
     * core.
     */
    override var onPlaybackEnded: (() -> Unit)?
        get() = core.onPlaybackEnded
        set(value) { core.onPlaybackEnded = value }
}
