/*
 * Stacks a static role image and a looping, muted video player behind the chat screen, showing the
 * video only while TTS playback is active. bindTTSRunning feeds a LiveData flag into
 * toggleDynamicRoleRun, which starts the player with the stored video URL on true and schedules a
 * delayed release on false. The player listener switches to PLAYING and hides the image once the
 * video is ready; release, errors and detach bring the image back. All player work is skipped when
 * the dynamicRoleEnabled attribute is false, leaving only the static image.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.R
import java.io.IOException

/**
 * 聊天页面Root的背后部分
 */
class SessionCanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val TAG = "SessionCanvasView"

    private val sessionChatRoleBg: ImageView
    private val sessionPlayer: PlayerView

    private var player: ExoPlayer? = null
    /**
     * Last value from the bound LiveData; the ready callback and the delayed release read it to
     * decide whether the player should still exist.
     */
    private var ttsRunning = false
    private var playerListener: Player.Listener? = null
    private var currentState = PlayerState.IDLE

    private var roleVideoUrl: String? = null
    private var roleBgUrl: String? = null

    // XML 可配置开关（默认开启动态播放）
    private val dynamicRoleEnabled: Boolean

    init {
        // 解析属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.SessionCanvasView, defStyle, 0)
        // Read once and never changed, so a view with this off never creates a player.
        dynamicRoleEnabled = a.getBoolean(R.styleable.SessionCanvasView_dynamicRoleEnabled, true)
        a.recycle()

        // 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.view_session_canvas, this, true)
        sessionChatRoleBg = view.findViewById(R.id.sessionChatRoleBg)
        sessionPlayer = view.findViewById(R.id.sessionPlayer)

        // 当开关关闭时，隐藏播放器，避免占用
        sessionPlayer.visibility = if (dynamicRoleEnabled) VISIBLE else GONE
    }

    /**
     * Attaching creates an empty player; media is set only later by startPlayer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lazy 初始化播放器：进入视图树且开关开启时再创建
        initializePlayerIfNeeded()
    }

    /**
     * Leaving the window frees the player, and a later attach builds a new one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    private fun initializePlayerIfNeeded() {
        if (!dynamicRoleEnabled) return
        if (player == null) {
            player = ExoPlayer.Builder(context).build().also {
                sessionPlayer.player = it
            }
        }
    }

    private fun setupPlayerListener() {
        playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Ready while TTS is still running: the image is hidden to reveal the video.
                    // If TTS stopped during buffering, the player is freed instead.
                    Player.STATE_READY -> {
                        JLog.i(TAG, "准备就绪")

                        if (ttsRunning) {
                            currentState = PlayerState.PLAYING
                            updateViewVisibility()
                        } else {
                            releasePlayer()
                        }
                    }

                    Player.STATE_ENDED -> {
                        JLog.i(TAG, "播放结束")
                    }

                    Player.STATE_IDLE -> {
                        JLog.i(TAG, "空闲状态")
                        // Only the state changes here; image visibility stays as it was until the
                        // next update.
                        currentState = PlayerState.IDLE
                    }

                    Player.STATE_BUFFERING -> {
                        JLog.i(TAG, "缓冲中")
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                handlePlayerError(error)
            }
        }

        // Registered before prepare so the ready transition of the new item is observed.
        player?.addListener(playerListener!!)
    }

    private fun handlePlayerError(error: PlaybackException) {
        JLog.i(TAG, "播放错误: ${error.message}")
        currentState = PlayerState.IDLE
        updateViewVisibility()

        error.cause?.let {
            when (it) {
                is IOException -> JLog.i(TAG, "网络错误")
                is IllegalStateException -> JLog.i(TAG, "状态错误")
            }
        }
    }

    private fun updateViewVisibility() {
        when (currentState) {
            PlayerState.IDLE, PlayerState.RELEASED -> {
                sessionChatRoleBg.visibility = View.VISIBLE
            }

            PlayerState.PLAYING -> {
                sessionChatRoleBg.visibility = View.GONE
            }
        }
    }

    fun startPlayer(url: String) {
        if (!dynamicRoleEnabled) return
        // A call while playing returns early, so a new URL does not replace a video that is
        // already running.
        if (player?.isPlaying == true) return

        initializePlayerIfNeeded()
        player?.apply {
            // Stopping and clearing before loading keeps a previous item from carrying over; the
            // old listener is swapped out so only one stays attached.
            stop()
            clearMediaItems()
            setMediaItem(MediaItem.fromUri(url))
            volume = 0f
            // 循环播放
            repeatMode = Player.REPEAT_MODE_ALL
            clearPlayerListener()
            setupPlayerListener()
            prepare()
            play()
        }
    }

    private fun clearPlayerListener() {
        playerListener?.let {
            player?.removeListener(it)
        }
        playerListener = null
    }

    fun releasePlayer() {
        // Cancels any delayed release first so it cannot fire against a newly created player.
        pendingReleaseRunnable?.let { removeCallbacks(it) }
        pendingReleaseRunnable = null

        clearPlayerListener()
        player?.apply {
            stop()
            release()
        }
        player = null
        currentState = PlayerState.RELEASED
        updateViewVisibility()
    }

    /** 设置当前角色动态视频地址 */
    fun setRole(videoUrl: String?) {
        // The same URL changes nothing; a new one starts playback right away only if TTS is
        // already running, otherwise it waits for the next true from bindTTSRunning.
        if (roleVideoUrl == videoUrl) return
        roleVideoUrl = videoUrl
        if (ttsRunning && videoUrl != null) {
            toggleDynamicRoleRun(true)
        }
    }

    /** 设置当前角色静态背景图地址 */
    fun setRoleBgUrl(staticImageUrl: String?) {
        if (roleBgUrl == staticImageUrl) return
        roleBgUrl = staticImageUrl
        // Glide.with(this) ties the request to this view's lifecycle.
        Glide.with(this)
            .load(staticImageUrl ?: "")
            .apply(
                RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888) // 强制 ARGB_8888，保留 Alpha
                    .override(Target.SIZE_ORIGINAL)        // 使用原始尺寸
                    .dontTransform()                        // 不做变换
            )
            .into(sessionChatRoleBg)
    }

    /** 绑定 TTS 播放状态，控制动态角色是否运行 */
    fun bindTTSRunning(owner: LifecycleOwner, ttsRunning: LiveData<Boolean>) {
        // The field is updated before toggling so the listener and delayed release see the new
        // value.
        ttsRunning.observe(owner) {
            this.ttsRunning = it
            if (dynamicRoleEnabled) {
                toggleDynamicRoleRun(it)
            }
        }
    }

    // 避免空闲状态播放器长期占用资源，TTS状态空闲时需要释放
    private var pendingReleaseRunnable: Runnable? = null
    private fun toggleDynamicRoleRun(runTTS: Boolean) {
        if (!dynamicRoleEnabled) {
            return
        }

        if (runTTS) {
            val videoUrl = roleVideoUrl ?: return // 无地址时不启动
            startPlayer(videoUrl)
        } else {
            // 移除之前的任务，防止重入堆积
            pendingReleaseRunnable?.let { removeCallbacks(it) }
            // Example: TTS turns false at 0ms, posting this for 200ms; if it turns true at 100ms,
            // the check below finds ttsRunning true and keeps the player.
            val r = Runnable {
                if (!ttsRunning) {
                    releasePlayer()
                }
                pendingReleaseRunnable = null
            }
            pendingReleaseRunnable = r
            postDelayed(r, 200L)
        }
    }

    /**
     * IDLE and RELEASED both show the static image; only PLAYING hides it.
     */
    private enum class PlayerState {
        IDLE, PLAYING, RELEASED
    }
}
