/*
 * Wraps one Media3 ExoPlayer behind MediaPlayerController and can load media through a
 * CacheDataSource factory. A listener registered in init maps ExoPlayer callbacks onto the
 * playbackState flow. prepare, play and pause also write that flow directly, so the two paths
 * share it. prepare resets firstFrameRendered and bumps contentId for each load, and bindTo and
 * unbindFrom move the single player between PlayerViews. release frees the player and resets the
 * flows to Idle and false.
 */
package com.quavalia.aicompanion.platform.core.media.exoplayer

import android.content.Context

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.PlaybackState
import com.quavalia.aicompanion.platform.core.media.PlayerConfig

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Media3 ExoPlayer 实现的 [MediaPlayerController]。
 *
 * 设计要点：
 * - 传入 [cacheDataSourceFactory] 时，媒体数据通过该 CacheDataSource.Factory 加载；
 * - 一个 Controller 对应一个 ExoPlayer 实例；可通过 [bindTo]/[unbindFrom] 在多个
 *   PlayerView 之间复用 player。
 */
internal class ExoPlayerController(
    context: Context,
    private val cacheDataSourceFactory: CacheDataSource.Factory? = null,
    private val config: PlayerConfig = PlayerConfig(),
    private val logger: Logger? = null
) : MediaPlayerController {

    /**
     * Assigned once in init; every other member drives this single instance.
     */
    private val player: ExoPlayer

    private val _playbackState = MutableStateFlow<PlaybackState>(PlaybackState.Idle)
    override val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    private val _firstFrameRendered = MutableStateFlow(false)
    override val firstFrameRendered: StateFlow<Boolean> = _firstFrameRendered.asStateFlow()

    /**
     * Counts prepare calls from 0, so the third prepare sets 3. Collectors can tell one load from
     * the next even when the URL repeats.
     */
    private val _contentId = MutableStateFlow(0L)
    override val contentId: StateFlow<Long> = _contentId.asStateFlow()

    private var onPlaybackEndedCallback: (() -> Unit)? = null

    override var onPlaybackEnded: (() -> Unit)?
        get() = onPlaybackEndedCallback
        set(value) {
            onPlaybackEndedCallback = value
            // 根据是否有回调注册/反注册监听器
            if (value != null) {
                player.addListener(playbackEndedListener)
            } else {
                player.removeListener(playbackEndedListener)
            }
        }

    /**
     * Reads onPlaybackEndedCallback only when STATE_ENDED arrives, so a callback replaced while
     * the listener is registered takes effect at the next end.
     */
    private val playbackEndedListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                onPlaybackEndedCallback?.invoke()
            }
        }
    }

    init {
        val builder = ExoPlayer.Builder(context)
        // Without a cache factory, the builder keeps ExoPlayer's default media source factory.
        if (cacheDataSourceFactory != null) {
            builder.setMediaSourceFactory(
                DefaultMediaSourceFactory(context).setDataSourceFactory(cacheDataSourceFactory)
            )
        }
        player = builder.build()
        // Looping repeats the single item set by prepare, and muted sets the volume to 0 without
        // pausing.
        player.repeatMode = if (config.looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        player.volume = if (config.muted) 0f else 1f

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                val mapped = when (state) {
                    Player.STATE_BUFFERING -> PlaybackState.Preparing
                    // READY is split by playWhenReady: a ready player that will play reports
                    // Playing, otherwise Ready.
                    Player.STATE_READY -> if (player.playWhenReady) PlaybackState.Playing else PlaybackState.Ready
                    Player.STATE_ENDED -> PlaybackState.Ended
                    // An IDLE callback does not overwrite Preparing or Error, so a pending load keeps
                    // reporting Preparing and a failed load keeps reporting Error.
                    Player.STATE_IDLE -> if (_playbackState.value == PlaybackState.Preparing || _playbackState.value is PlaybackState.Error) _playbackState.value else PlaybackState.Idle
                    else -> PlaybackState.Idle
                }
                _playbackState.value = mapped
            }

            override fun onPlayerError(error: PlaybackException) {
                logger?.e(error) { "Playback error: code=${error.errorCode}" }
                // Keeps the exception's message, with a fixed fallback text when there is none;
                // the IDLE rule above then keeps Error visible.
                _playbackState.value = PlaybackState.Error(error.localizedMessage ?: "播放出错")
            }

            // A play or pause toggle does not change the playback state, so this callback updates
            // the flow instead, but only while READY.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (player.playbackState == Player.STATE_READY) {
                    _playbackState.value = if (playWhenReady) PlaybackState.Playing else PlaybackState.Ready
                }
            }

            override fun onRenderedFirstFrame() {
                _firstFrameRendered.value = true
            }
        })

        // onPlaybackEnded 在 setter 中按需注册/反注册 playbackEndedListener
    }

    override fun prepare(videoUrl: String) {
        _firstFrameRendered.value = false
        _contentId.value = _contentId.value + 1L
        // MediaItem.fromUri(url)：ExoPlayer 根据 DataSource 工厂处理缓存和网络回源
        player.setMediaItem(MediaItem.fromUri(videoUrl))
        player.prepare()
        // Set after player.prepare so that observers see Preparing right away, without waiting for
        // a listener callback.
        _playbackState.value = PlaybackState.Preparing
    }

    override fun play() {
        // From STATE_ENDED the player goes back to its default position, so play starts the item
        // again.
        if (player.playbackState == Player.STATE_ENDED) {
            player.seekToDefaultPosition()
        }
        player.playWhenReady = true
        // Playing is reported at once, even while still buffering, and a later READY callback also
        // maps to Playing.
        if (_playbackState.value != PlaybackState.Playing) {
            _playbackState.value = PlaybackState.Playing
        }
    }

    override fun pause() {
        player.playWhenReady = false
        if (_playbackState.value != PlaybackState.Paused) {
            _playbackState.value = PlaybackState.Paused
        }
    }

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }

    /**
     * A throwing read gives 0, and a negative position is clamped to 0.
     */
    override fun snapshotPositionMs(): Long = runCatching { player.currentPosition }
        .getOrDefault(0L)
        .coerceAtLeast(0L)

    override fun snapshotDurationMs(): Long {
        val duration = runCatching { player.duration }.getOrDefault(C.TIME_UNSET)
        // C.TIME_UNSET is negative, so an unknown duration reports 0, as a failed read does.
        return if (duration <= 0L) 0L else duration
    }

    override fun bindTo(playerView: PlayerView, playWhenReady: Boolean) {
        // Clears the current video surface before playerView.player attaches the new view, so the
        // player stops drawing into the view it was bound to before.
        player.clearVideoSurface()
        playerView.player = player
        player.playWhenReady = playWhenReady
    }

    override fun unbindFrom(playerView: PlayerView) {
        // Playback stops before the surface and view are detached.
        player.playWhenReady = false
        player.clearVideoSurface()
        playerView.player = null
    }

    override fun release() {
        _firstFrameRendered.value = false
        // 确保 listener 已被清理（即使用户没设置过 onPlaybackEnded）
        player.removeListener(playbackEndedListener)
        player.release()
        // After player.release the flows are reset, so collectors see Idle and no rendered frame.
        _playbackState.value = PlaybackState.Idle
    }
}
