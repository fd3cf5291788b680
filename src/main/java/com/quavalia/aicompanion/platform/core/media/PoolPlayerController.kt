/*
 * Wraps one ExoPlayer behind MediaPlayerController and mirrors its status into StateFlows that
 * observers collect. Each prepare() resets the player and flows, then loads a new item and
 * increments contentId. After that, player listener callbacks drive syncStateFromPlayer, which
 * maps ExoPlayer states onto PlaybackState. When the player is already ready, play() and pause()
 * also set the state directly. bindTo and unbindFrom move the player between PlayerView instances,
 * and clearState and release reset the URL, first-frame flag, state and end callback.
 */
package com.quavalia.aicompanion.platform.core.media

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PoolPlayerController(
    private val player: ExoPlayer,
    private val logger: Logger? = null,
    // The custom cache key a URL was preloaded under, or null to key the item by its URI.
    private val cacheKeyOf: (String) -> String? = { null },
) : MediaPlayerController {
    // Incremented once per prepare(), starting from 0, so preparing the same URL twice still
    // yields two distinct ids.
    private val _contentId = MutableStateFlow(0L)
    override val contentId: StateFlow<Long> = _contentId.asStateFlow()

    private val _playbackState = MutableStateFlow<PlaybackState>(PlaybackState.Idle)
    override val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    private val _firstFrameRendered = MutableStateFlow(false)
    override val firstFrameRendered: StateFlow<Boolean> = _firstFrameRendered.asStateFlow()

    // clearState() drops only this callback; the listener stays registered until onPlaybackEnded is reassigned.
    private var onPlaybackEndedCallback: (() -> Unit)? = null

    // Kept apart from the init listener so the onPlaybackEnded setter can detach and reattach it
    // without touching state syncing.
    private val playbackEndedListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                onPlaybackEndedCallback?.invoke()
            }
        }
    }

    override var onPlaybackEnded: (() -> Unit)? = null
        set(value) {
            // Removes before adding, so at most one registration exists: setting A and then B
            // leaves one listener invoking B.
            if (field != null) {
                player.removeListener(playbackEndedListener)
            }
            field = value
            onPlaybackEndedCallback = value
            if (value != null) {
                player.addListener(playbackEndedListener)
            }
        }

    // Used only in error logs; it is empty before the first prepare() and after clearState().
    internal var currentUrl: String = ""

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                syncStateFromPlayer()
            }

            override fun onPlayerError(error: PlaybackException) {
                logger?.e(error) {
                    "Playback error: code=${error.errorCode}, url=$currentUrl"
                }
                _playbackState.value = PlaybackState.Error(
                    error.localizedMessage ?: "播放出错",
                )
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                syncStateFromPlayer()
            }

            override fun onRenderedFirstFrame() {
                _firstFrameRendered.value = true
            }
        })
    }

    private fun syncStateFromPlayer() {
        val exoState = player.playbackState
        _playbackState.value = when (exoState) {
            // An IDLE report that arrives after prepare() has set Preparing (for example from the
            // preceding stop()) keeps Preparing instead of dropping back to Idle. An IDLE report
            // that follows a playback error keeps the Error state.
            Player.STATE_IDLE -> if (_playbackState.value == PlaybackState.Preparing ||
                _playbackState.value is PlaybackState.Error
            ) {
                _playbackState.value
            } else {
                PlaybackState.Idle
            }
            Player.STATE_BUFFERING -> PlaybackState.Preparing
            // READY splits on playWhenReady, so a ready player that has been told not to play
            // reports Paused.
            Player.STATE_READY -> {
                if (player.playWhenReady) PlaybackState.Playing else PlaybackState.Paused
            }
            Player.STATE_ENDED -> PlaybackState.Ended
            else -> PlaybackState.Idle
        }
    }

    fun clearState() {
        currentUrl = ""
        _firstFrameRendered.value = false
        _playbackState.value = PlaybackState.Idle
        onPlaybackEndedCallback = null
    }

    override fun prepare(videoUrl: String) {
        // The old item is stopped and cleared before the flows reset, so the Preparing value set
        // below is what the IDLE guard in syncStateFromPlayer keeps.
        player.stop()
        player.clearMediaItems()
        currentUrl = videoUrl
        _firstFrameRendered.value = false
        _playbackState.value = PlaybackState.Preparing
        _contentId.value += 1
        player.setMediaItem(MediaItem.Builder().setUri(videoUrl).setCustomCacheKey(cacheKeyOf(videoUrl)).build())
        player.prepare()
    }

    override fun play() {
        // After ENDED the position sits at the end, so rewinding lets play() start the item again.
        if (player.playbackState == Player.STATE_ENDED) {
            player.seekToDefaultPosition()
        }
        player.playWhenReady = true
        // Outside READY the flow is left alone, and the BUFFERING or READY callbacks update it
        // later.
        if (player.playbackState == Player.STATE_READY) {
            _playbackState.value = PlaybackState.Playing
        }
    }

    override fun pause() {
        player.playWhenReady = false
        // Only Playing changes here, so Preparing, Error and Ended keep their value when pause()
        // is called.
        if (_playbackState.value == PlaybackState.Playing) {
            _playbackState.value = PlaybackState.Paused
        }
    }

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }

    override fun snapshotPositionMs(): Long {
        // A thrown read becomes 0, and any negative position is clamped to 0.
        return runCatching { player.currentPosition }
            .getOrDefault(0L)
            .coerceAtLeast(0L)
    }

    override fun snapshotDurationMs(): Long {
        val duration = runCatching { player.duration }
            .getOrDefault(C.TIME_UNSET)
        // C.TIME_UNSET is negative, so an unknown duration and a failed read both return 0.
        return if (duration <= 0L) 0L else duration
    }

    override fun bindTo(playerView: androidx.media3.ui.PlayerView, playWhenReady: Boolean) {
        // The old surface is cleared before the player is attached to the new view.
        player.clearVideoSurface()
        playerView.player = player
        // 附着后按场景决定是否播放。
        player.playWhenReady = playWhenReady
    }

    override fun unbindFrom(playerView: androidx.media3.ui.PlayerView) {
        // The player stops playing before its surface and view are detached.
        player.playWhenReady = false
        player.clearVideoSurface()
        playerView.player = null
    }

    override fun release() {
        // State is cleared first, so the IDLE report from stop() finds Idle and leaves it
        // unchanged.
        clearState()
        player.stop()
    }
}
