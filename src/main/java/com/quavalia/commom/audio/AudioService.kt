/*
 * Runs an Android service that plays a list of audio items through an ExoPlayer wrapped by
 * ExoAudioPlayer, holding audio focus for playback and showing a foreground media notification.
 * Clients either bind and call AudioBinder, or send intents carrying the notification action
 * strings to onStartCommand. Both paths reach the same focus, playlist and player helpers. Player
 * callbacks registered in onCreate push each state change into the StateFlows, the MediaSession
 * and the notification, and move to the next item when a track ends. onCreate must run before any
 * other member, because it builds the players and the lateinit mediaSession.
 */
package com.quavalia.commom.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.quavalia.commom.tools.log.JLog
import com.quavalia.common.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AudioService : Service() {

    /**
     * One playlist entry. A non-empty coverUrl is loaded for the notification's large icon.
     * coverResId is decoded instead when there is no URL, when the load fails, or when the load
     * yields a drawable that is not a BitmapDrawable.
     */
    data class AudioItem(
        val url: String,
        val title: String,
        val artist: String,
        val coverResId: Int = R.drawable.ic_player,
        val coverUrl: String? = null
    )
    /**
     * The action strings are the intent actions that onStartCommand dispatches on. Their hash
     * codes also serve as the PendingIntent request codes in getPendingIntent.
     */
    companion object {
        private const val TAG = "AudioService"
        private const val CHANNEL_ID = "audio_playback_channel"
        private const val NOTIFICATION_ID = 1001

        // Notification actions
        private const val ACTION_PLAY = "com.quavalia.aicompanion.ACTION_PLAY"
        private const val ACTION_PAUSE = "com.quavalia.aicompanion.ACTION_PAUSE"
        private const val ACTION_STOP = "com.quavalia.aicompanion.ACTION_STOP"
        private const val ACTION_NEXT = "com.quavalia.aicompanion.ACTION_NEXT"
        private const val ACTION_PREV = "com.quavalia.aicompanion.ACTION_PREV"

    }

    /**
     * Created together in onCreate and nulled in onDestroy. Volume ducking, seeking and state
     * reads go to exoPlayer directly, while play, pause, resume and stop go through audioPlayer.
     */
    private var audioPlayer: ExoAudioPlayer? = null
    private var exoPlayer: ExoPlayer? = null  // 保留引用以便销毁
    private val binder = AudioBinder()

    private lateinit var mediaSession: MediaSessionCompat

    // 音频焦点管理
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Written from each request result, and cleared on abandon and on permanent focus loss.
     * requestAudioFocus returns it.
     */
    private var hasAudioFocus = false

    // StateFlow 用于观察播放状态变化
    private val _isPlayingFlow = MutableStateFlow(false)
    val isPlayingFlow: StateFlow<Boolean> = _isPlayingFlow

    // 当前索引与播放器状态流
    private val _currentIndexFlow = MutableStateFlow(0)
    val currentIndexFlow: StateFlow<Int> = _currentIndexFlow

    private val _playerStateFlow = MutableStateFlow(PlayerState())
    val playerStateFlow: StateFlow<PlayerState> = _playerStateFlow


    /**
     * getOrNull makes an empty list yield null instead of throwing, for example index 0 of an
     * empty list gives null.
     */
    val curPlayItem: AudioItem? get() = playList.getOrNull(currentIndex)

    // 播放列表和当前索引

    private val playList = mutableListOf<AudioItem>()
    /**
     * Kept within 0..lastIndex by the clamp in setPlayList and by the modulo steps in playPrev and
     * playNext. Each change is mirrored into _currentIndexFlow.
     */
    private var currentIndex = 0

    /**
     * Stored only when playUrl obtains focus. AudioBinder.play and resume replay it instead of
     * reading the playlist.
     */
    private var lastPlayUrl: String? = null  //保存当前播放链接



    private var progressUpdateJob: Job? = null

    /**
     * On API 26+, one AudioFocusRequest is built lazily and then reused, so
     * abandonAudioFocusRequest later receives the same object. Older versions use the
     * listener-based call. Any result other than REQUEST_GRANTED, including a delayed grant,
     * counts as false.
     */
    private fun requestAudioFocus(): Boolean {
        if (audioManager == null) {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        JLog.i("SREX", "音乐 - 请求音频焦点")
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build()
            }
            // The block above assigns audioFocusRequest when it is null, so it is non-null here.
            audioManager?.requestAudioFocus(audioFocusRequest!!)
        } else {
            audioManager?.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        JLog.i("SREX", "音乐 - 音频焦点请求结果: $hasAudioFocus")
        return hasAudioFocus
    }

    /**
     * Before the first request, both audioManager and audioFocusRequest are null, so nothing is
     * abandoned. hasAudioFocus is still cleared.
     */
    private fun abandonAudioFocus() {
        JLog.i("SREX", "音乐 - 释放音频焦点")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager?.abandonAudioFocusRequest(it)
            }
        } else {
            audioManager?.abandonAudioFocus(audioFocusChangeListener)
        }
        hasAudioFocus = false
        JLog.i("SREX", "音乐 - 音频焦点已释放")
    }


    // 音频焦点变化监听器
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Restores full volume after a duck and calls resume. This restarts playback that was
            // paused by a transient loss.
            AudioManager.AUDIOFOCUS_GAIN -> {
                // 重新获得焦点，恢复音量和播放
                audioPlayer?.resume()
                exoPlayer?.volume = 1.0f
                JLog.i("SREX", "音乐 - 获得焦点，恢复音量和播放")
            }

            // Pauses but does not abandon the request. The next play path asks for focus again.
            AudioManager.AUDIOFOCUS_LOSS -> {
                // 永久失去焦点，暂停播放
                audioPlayer?.pause()
                hasAudioFocus = false
                JLog.i("SREX", "音乐 - 永久失去焦点")
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // 暂时失去焦点，但可能很快恢复
                audioPlayer?.pause()
                JLog.i("SREX", "音乐 - 暂时失去焦点，暂停播放")
            }

            // Only the volume changes and playback continues. The AUDIOFOCUS_GAIN branch restores
            // it to 1.0.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // 暂时失去焦点，可以降低音量
                exoPlayer?.volume = 0.2f // 降低音量但不停止
                JLog.i("SREX", "音乐 - 暂时失去焦点，降音量继续播放")
            }
        }
    }

    // 添加播放列表相关方法
    fun setPlayList(list: List<AudioItem>, startIndex: Int = 0) {
        // Replaces the whole list, so indices from the previous list are no longer meaningful.
        playList.clear()
        playList.addAll(list)
        // maxOf guards the empty case, where lastIndex is -1 and coerceIn(0, -1) would throw.
        // Examples: 3 items with startIndex 5 gives 2, startIndex -1 gives 0, and an empty list
        // gives 0, after which playCurrent does nothing.
        currentIndex = startIndex.coerceIn(0, maxOf(playList.lastIndex, 0))

        // 更新当前索引 StateFlow
        _currentIndexFlow.value = currentIndex

        // Playback starts at once, subject to playUrl obtaining audio focus.
        playCurrent()
    }

    /**
     * Does nothing on an empty list. Otherwise it publishes the index and hands the item's URL to
     * playUrl, which drops the request if focus is refused.
     */
    private fun playCurrent() {
        // 播放当前队列中的歌曲
        if (playList.isNotEmpty()) {
            val curAudioItem = playList[currentIndex]
            // 更新当前索引 StateFlow
            _currentIndexFlow.value = currentIndex
            playUrl(curAudioItem.url)
        }
    }

    private fun playPrev() {
        // 播放前一首，并从头开始播放
        if (playList.isNotEmpty()) {
            // Adding size before the modulo keeps the result non-negative. For index 0 of 4 items,
            // (0 - 1 + 4) % 4 = 3, so it wraps to the last item.
            currentIndex = (currentIndex - 1 + playList.size) % playList.size
            _currentIndexFlow.value = currentIndex
            playCurrent()
        }
    }

    private fun playNext() {
        // 播放下一首，并从头开始播放
        if (playList.isNotEmpty()) {
            // For index 3 of 4 items, (3 + 1) % 4 = 0, so it wraps to the first item.
            currentIndex = (currentIndex + 1) % playList.size
            _currentIndexFlow.value = currentIndex
            playCurrent()
        }
    }


    /**
     * The steps run in order: the players, then the session, then the channel, then the listener.
     * The channel must exist before any notification is posted to CHANNEL_ID on API 26+. The
     * listener is attached after mediaSession is initialised because its callbacks write to the
     * session.
     */
    override fun onCreate() {
        super.onCreate()
        JLog.d(TAG, "AudioService已创建")

        // ------------------- Media3 版本 -------------------
        // 创建 ExoPlayer
        exoPlayer = ExoPlayer.Builder(this).build()
        audioPlayer = ExoAudioPlayer(exoPlayer!!)
        // ----------------------------------------------------



        // 初始化MediaSession
        mediaSession = MediaSessionCompat(this, "AudioService").apply {
            isActive = true
            // Handles transport controls from the system and from media buttons. Play requests
            // focus before resuming. Pause and stop abandon focus first. A seek goes straight to
            // ExoPlayer.
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    requestAudioFocus()
                    audioPlayer?.resume()
                }

                override fun onPause() {
                    abandonAudioFocus()
                    audioPlayer?.pause()
                }

                override fun onStop() {
                    abandonAudioFocus()
                    audioPlayer?.stop()
                }

                override fun onSeekTo(pos: Long) {
                    exoPlayer?.seekTo(pos)
                }
            })
        }


        createNotificationChannelIfNeeded()

        // 设置播放器状态监听器
        audioPlayer?.setPlayerListener(object : ExoAudioPlayer.PlayerListener {
            // Each play/pause change refreshes the isPlaying flow, the notification, the session
            // state and the PlayerState flow.
            override fun onPlayStateChanged(isPlaying: Boolean) {
                _isPlayingFlow.value = isPlaying
                updateNotification()
                updateMediaSessionPlaybackState()

                updatePlayerState()


            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                updateMediaSessionPlaybackState()
                updatePlayerState()

                // Advances only on STATE_ENDED, when not looping and when there are at least two
                // items. A single item therefore stays ended. After the last item, playNext wraps
                // to index 0, so the list repeats.
                if (playbackState == Player.STATE_ENDED &&
                    audioPlayer?.isLooping() != true &&
                    playList.size > 1
                ) {
                    playNext()
                }
            }

            // Keeps the other fields of the current state and only sets the error message.
            override fun onError(error: Exception) {
                _playerStateFlow.value = _playerStateFlow.value.copy(
                    error = error.message
                )
            }
        })

        startProgressUpdate()

    }


    // 更新播放状态
    private fun updatePlayerState() {
        // Returns without publishing once onDestroy has nulled exoPlayer.
        val player = exoPlayer ?: return

        // error is reset on every rebuild, so an error set by onError lasts only until the
        // next play or playback state change.
        val newState = PlayerState(
            curItem = curPlayItem,
            position = player.currentPosition,
            duration = player.duration,
            isPlaying = player.isPlaying,
            isBuffering = player.playbackState == Player.STATE_BUFFERING,
            isCompleted = player.playbackState == Player.STATE_ENDED,
            error = null
        )

        _playerStateFlow.value = newState
    }



    private fun startProgressUpdate() {
        // 进度更新不在此处处理
    }

    private fun updateMediaSessionPlaybackState() {
        exoPlayer?.let { player ->
            val isPlaying = player.isPlaying
            val currentPosition = player.currentPosition
            val duration = player.duration

            // Any state that is not playing, including ended or idle, is reported as PAUSED, so
            // the session never shows STOPPED.
            val state = if (isPlaying) {
                if (player.playbackState == Player.STATE_BUFFERING)
                    PlaybackStateCompat.STATE_BUFFERING
                else
                    PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }

            // The advertised actions are exactly the four the session callback overrides. A speed
            // of 1.0 lets controllers extrapolate the position from currentPosition.
            val playbackState = PlaybackStateCompat.Builder()
                .setState(state, currentPosition, 1.0f)
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SEEK_TO
                )
                .setBufferedPosition(player.bufferedPosition)
                .build()

            mediaSession.setPlaybackState(playbackState)

            // 更新媒体元数据
            curPlayItem?.let { item ->
                val metadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .build()
                mediaSession.setMetadata(metadata)
            }
        }
    }

    /**
     * IMPORTANCE_LOW keeps the channel silent. Creating a channel that already exists with the
     * same ID does not duplicate it.
     */
    private fun createNotificationChannelIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "音频播放",
                NotificationManager.IMPORTANCE_LOW // 或 IMPORTANCE_DEFAULT
            )
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Every client receives the same binder instance, so all of them control this one service.
     */
    override fun onBind(intent: Intent?): IBinder {
        // 返回 AudioBinder 让其他组件通过 bindService 获取 Service
        JLog.d(TAG, "AudioService onBind")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // 当最后一个组件 unbind 时系统会调用 onUnbind
        JLog.d(TAG, "AudioService onUnbind")
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 处理 startService() 和通知按钮行为
        when (intent?.action) {
            ACTION_PLAY -> {
                // If the player is not prepared, the current playlist item is started through
                // playCurrent, which includes the focus check. If the list is empty, nothing
                // happens. A prepared player only needs focus and a resume.
                audioPlayer?.let { player ->
                    if (!player.isPrepared()) {
                        if (curPlayItem != null) playCurrent()
                    } else {
                        requestAudioFocus()
                        player.resume()
                    }
                }
            }

            ACTION_PAUSE -> {
                abandonAudioFocus()
                audioPlayer?.pause()
            }

            // Removes the notification and stops the service. It returns early so that
            // updateNotification below cannot put the service back in the foreground.
            ACTION_STOP -> {
                abandonAudioFocus()
                audioPlayer?.stop()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_STICKY
            }

            // The notification built here adds only the play/pause and stop buttons. Next and
            // previous arrive only through intents that set these actions directly.
            ACTION_NEXT -> playNext()
            ACTION_PREV -> playPrev()
        }
        // START_STICKY 表示系统可以在资源充足时重建服务
        updateNotification()
        // Any other action, or a null intent, passes through the when unchanged and still posts
        // the notification above.
        return START_STICKY
    }

    /**
     * Focus is abandoned before the players are released, and the session is released after them.
     * stopForeground then removes the notification.
     */
    override fun onDestroy() {
        progressUpdateJob?.cancel()
        progressUpdateJob = null

        // 释放音频焦点
        abandonAudioFocus()

        // 释放资源并在销毁时解除通知
        JLog.d(TAG, "AudioService已销毁，释放播放器资源")
        audioPlayer?.release()
        audioPlayer = null
        exoPlayer?.release()
        exoPlayer = null
        mediaSession.release()

        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    // 播放 URL 的入口
    private fun playUrl(url: String) {
        // When focus is refused, the URL is neither stored nor played, and nothing retries later.
        if (requestAudioFocus()) {
            lastPlayUrl = url
            audioPlayer?.play(url)
        }
    }

    /**
     * 更新通知
     */
    private fun updateNotification() {
        // Cancels the current notification, then rebuilds it. isPlaying is read once here, so the
        // asynchronous image callbacks use that value even if the state changes during the load.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)

        // 获取播放状态
        val isPlaying = audioPlayer?.isPlaying() == true

        // 如果有封面 URL，则异步加载
        val cover = curPlayItem
        // With a cover URL, the notification is posted only when the image request finishes.
        // Without one, it is posted immediately.
        if (cover != null && !cover.coverUrl.isNullOrEmpty()) {

            val imageLoader = ImageLoader(this)
            val request = ImageRequest.Builder(this)
                .data(curPlayItem?.coverUrl)
                // 封面不使用硬件 bitmap
                .allowHardware(false)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {
                        // no-op
                    }

                    override fun onSuccess(result: Drawable) {
                        // A non-bitmap drawable, such as an animated image, falls back to the
                        // item's bundled cover resource.
                        val bmp: Bitmap? = (result as? BitmapDrawable)?.bitmap
                        val finalBmp = bmp ?: BitmapFactory.decodeResource(resources, cover.coverResId)
                        val notification = createMediaStyleNotification(isPlaying, finalBmp)
                        startForegroundCompat(notification)
                    }

                    override fun onError(error: Drawable?) {
                        val fallback = BitmapFactory.decodeResource(resources, cover.coverResId)
                        val notification = createMediaStyleNotification(isPlaying, fallback)
                        startForegroundCompat(notification)
                    }
                })
                .build()

            imageLoader.enqueue(request)
        } else {
            // 没有封面，直接显示本地资源
            val fallback = BitmapFactory.decodeResource(resources, cover?.coverResId ?: R.drawable.ic_launcher)
            // With an empty playlist, cover is null, so the launcher icon and the default title
            // texts are used.
            val notification = createMediaStyleNotification(isPlaying, fallback)
            startForegroundCompat(notification)
        }
    }

    /**
     * 兼容处理 Android 14 前台服务类型
     */
    private fun startForegroundCompat(notification: android.app.Notification) {
        // On API 34+, startForeground is given the media-playback type explicitly. Each call
        // reuses NOTIFICATION_ID, so it replaces the notification in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }


    /**
     * The first button toggles between pause and play according to the isPlaying value passed in.
     * Each button sends its action back to onStartCommand.
     */
    private fun createMediaStyleNotification(
        isPlaying: Boolean,
        largeIcon: Bitmap?
    ): android.app.Notification {
        // 创建播放/暂停动作
        val playPauseAction = if (isPlaying) {
            NotificationCompat.Action(
                R.drawable.basic_ic_stop,
                "暂停",
                getPendingIntent(ACTION_PAUSE)
            )
        } else {
            NotificationCompat.Action(
                R.drawable.basic_ic_play,
                "播放",
                getPendingIntent(ACTION_PLAY)
            )
        }

        val stopAction = NotificationCompat.Action(
            android.R.drawable.ic_menu_close_clear_cancel,
            "停止",
            getPendingIntent(ACTION_STOP)
        )

        val currentItem = curPlayItem
        val title = currentItem?.title ?: "音频播放"
        val artist = currentItem?.artist ?: "正在播放音频"

        // MediaStyle is linked to the session token, so system media controls use the session
        // callbacks in onCreate. setOnlyAlertOnce and a null sound keep the frequent rebuilds
        // quiet.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(artist)
            .setLargeIcon(largeIcon)
            .setSmallIcon(R.drawable.ic_music_black)
            .addAction(playPauseAction)
            .addAction(stopAction)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(null)
            .build()
    }

    /**
     * Each action uses its own hash code as the request code. FLAG_UPDATE_CURRENT refreshes an
     * existing PendingIntent, and FLAG_IMMUTABLE stops receivers from altering the intent.
     */
    private fun getPendingIntent(action: String): PendingIntent {
        val intent = Intent(this, AudioService::class.java).apply {
            this.action = action
        }
        return PendingIntent.getService(
            this,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    // 通过 bindService 暴露给外部组件的播放控制接口
    inner class AudioBinder : Binder() {
        /**
         * Exposes the wrapper itself, so callers can bypass the focus handling that the binder
         * methods add.
         */
        val audioPlayer: ExoAudioPlayer? get() = this@AudioService.audioPlayer
        fun getIsPlayingFlow(): StateFlow<Boolean> = this@AudioService.isPlayingFlow

        // 状态流暴露
        val currentIndexFlow: StateFlow<Int> get() = this@AudioService.currentIndexFlow
        val playerStateFlow: StateFlow<PlayerState> get() = this@AudioService.playerStateFlow

        val curPlayItem: AudioItem? get() = this@AudioService.curPlayItem

        fun setPlayList(list: List<AudioItem>, startIndex: Int = 0) {
            this@AudioService.setPlayList(list, startIndex)
        }

        /**
         * Restarts lastPlayUrl from the start rather than the current playlist item. Unlike
         * playUrl, it plays even when the focus request is refused.
         */
        fun play() {
            this@AudioService.requestAudioFocus()
            this@AudioService.audioPlayer?.play(lastPlayUrl?:"")
        }

        fun pause() {
            this@AudioService.abandonAudioFocus()
            this@AudioService.audioPlayer?.pause()
        }

        fun resume() {
            // A completed track is restarted through play. Otherwise, resume is given lastPlayUrl
            // after a focus request.
            if (!playerStateFlow.value.isCompleted){
                this@AudioService.requestAudioFocus()
                this@AudioService.audioPlayer?.resume(lastPlayUrl)
            }else play()
        }

        fun stop() {
            this@AudioService.abandonAudioFocus()
            this@AudioService.audioPlayer?.stop()
        }

        /**
         * This also controls auto-advance, because onPlaybackStateChanged skips playNext while
         * isLooping is true.
         */
        fun setLooping(loop: Boolean) {
            this@AudioService.audioPlayer?.setLooping(loop)
        }

        fun isLooping(): Boolean = this@AudioService.audioPlayer?.isLooping() == true
        fun isPlaying(): Boolean = this@AudioService.audioPlayer?.isPlaying() == true
    }
}
