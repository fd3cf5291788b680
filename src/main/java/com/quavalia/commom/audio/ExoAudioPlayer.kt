/*
 * Wraps an ExoPlayer supplied from outside for single-URL playback and forwards its
 * playback-state, is-playing and error events to one optional PlayerListener. play sets a new
 * media item, prepares, turns looping off and starts, then marks prepared so resume can restart
 * that item instead of loading a URL. stop clears that flag. release frees the player and nulls
 * it, after which playback calls have no effect.
 */
package com.quavalia.commom.audio

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.quavalia.commom.tools.log.JLog

class ExoAudioPlayer(exoPlayer: ExoPlayer) {
    private var exoPlayer: ExoPlayer? = null
    private var playerListener: PlayerListener? = null
    private var prepared = false

    init {
        this.exoPlayer = exoPlayer
        JLog.d(TAG, "ExoPlayer已绑定外部实例")
        // Registered once; the callbacks read playerListener on each event, so replacing it later
        // needs no new registration.
        initListener()
    }

    private fun initListener() {
        exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                playerListener?.onPlaybackStateChanged(playbackState)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playerListener?.onPlayStateChanged(isPlaying)
            }

            override fun onPlayerError(error: PlaybackException) {
                playerListener?.onError(error)
            }
        })
    }

    /**
     * 播放网络音频
     * @param url 音频URL
     */
    fun play(url: String) {
        JLog.d(TAG, "准备播放网络音频: $url")
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
        // Looping is reset on every play, so an earlier setLooping(true) does not carry over to a
        // new URL.
        setLooping(false)
        exoPlayer?.play()
        prepared = true
        JLog.d(TAG, "开始播放")
    }

    fun pause() {
        if (exoPlayer?.playWhenReady == true) {
            exoPlayer?.pause()
            JLog.d(TAG, "已暂停")
        }
    }

    fun resume(url: String? = "") {
        exoPlayer?.let { player ->
            if (!player.isPlaying) {
                if (prepared) {
                    // Idle while still prepared can follow a playback error; preparing again lets
                    // the current item restart.
                    if (player.playbackState == Player.STATE_IDLE) player.prepare()
                    player.play()
                    JLog.d(TAG, "继续播放")
                } else {
                    // With no earlier play, or after stop, resume loads url instead; a null url
                    // becomes an empty string.
                    play(url ?: "")
                }
            }
        }
    }

    fun stop() {
        if (exoPlayer != null) {
            exoPlayer?.stop()
            prepared = false
            JLog.d(TAG, "已停止")
        }
    }

    fun release() {
        if (exoPlayer != null) {
            exoPlayer?.release()
            exoPlayer = null
            prepared = false
            JLog.d(TAG, "资源已释放")
        }
    }

    fun isPlaying(): Boolean {
        JLog.d(TAG, "isPlaying == ${exoPlayer?.isPlaying}")
        return exoPlayer?.isPlaying ?: false
    }

    fun setPlayerListener(listener: PlayerListener?) {
        playerListener = listener
    }

    fun setLooping(loop: Boolean) {
        exoPlayer?.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        JLog.d(TAG, "设置循环播放: $loop")
    }

    fun isLooping(): Boolean = exoPlayer?.repeatMode == Player.REPEAT_MODE_ONE

    fun isPrepared(): Boolean = prepared

    interface PlayerListener {
        fun onPlaybackStateChanged(state: Int)
        fun onPlayStateChanged(isPlaying: Boolean)
        fun onError(error: Exception)
    }

    companion object {
        private const val TAG = "ExoAudioPlayer"
    }
}
