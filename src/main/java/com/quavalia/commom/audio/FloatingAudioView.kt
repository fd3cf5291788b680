/*
 * Shows a draggable floating mini-player whose cover spins while audio plays, and drives playback
 * through a bound AudioService. The view binds to the service when it is constructed, and again on
 * attach if it is not bound. On connection it hands over any playlist queued by setPlayList and
 * starts three lifecycle-scoped collectors. These map the binder's playing, index and state flows
 * onto the play icon, the cover image and playStateCallback. Touches drag the view vertically or,
 * as taps, animate the container between collapsed and expanded widths, with a 10-second
 * auto-collapse after expanding.
 */
package com.quavalia.commom.audio

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Point
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader
import coil.request.ImageRequest

import com.quavalia.common.R
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.log.JLog

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FloatingAudioView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Lets a host learn when the view enters or leaves a window; invoked from onAttachedToWindow
     * and onDetachedFromWindow.
     */
    interface FloatingViewCallback {
        fun onFloatingViewAttached()
        fun onFloatingViewDetached()
    }

    private var isDragging = false
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * 8dp converted to pixels (24px at density 3); vertical travel beyond it since ACTION_DOWN
     * turns the gesture into a drag instead of a tap.
     */
    private val touchSlop = 8 * resources.displayMetrics.density
    /**
     * Set true only in onServiceConnected, false on disconnect or release; decides whether
     * setPlayList forwards or queues, and whether onAttachedToWindow rebinds.
     */
    private var isBound = false
    private var audioBinder: AudioService.AudioBinder? = null
    private var audioPlayer: ExoAudioPlayer? = null
    /**
     * Holds a playlist until the service connects; onServiceConnected passes it to the binder with
     * pendingStartIndex and then clears it.
     */
    private var pendingPlayList: List<AudioService.AudioItem>? = null
    private var pendingStartIndex: Int = 0
    internal var playStateCallback: PlayerStateCallback? = null
    private var rotateAnimator: ObjectAnimator? = null
    // 记录本地当前播放列表
    internal var currentPlayList: List<AudioService.AudioItem> = emptyList()
    /**
     * Display size, computed on first use during a drag; its height bounds topMargin.
     */
    private val screenSize: Point by lazy {
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
            val point = Point()
            defaultDisplay.getSize(point)
            point
        }
    }
    private val collapsedWidthPx = ScreenUtil.dip2px(62f)
    private var expandedWidthPx = ScreenUtil.dip2px(152f)
    private var isExpanded = false
    private var autoCollapseJob: Job? = null
    /**
     * Collectors launched in onServiceConnected; cancelled at the start of each connection so a
     * reconnect does not stack duplicate collectors.
     */
    private val flowJobs = mutableListOf<Job>()
    private val autoCollapseDelay = 10000L // 10s
    private var callback: FloatingViewCallback? = null
    fun setCallback(callback: FloatingViewCallback?) {
        this.callback = callback
    }

    private val container: RelativeLayout by lazy { findViewById(R.id.floating_audio_container) }
    internal val btnPlay: ImageView by lazy { findViewById<ImageView>(R.id.btn_floating_play) }
    private val btnClose: ImageView by lazy { findViewById<ImageView>(R.id.btn_floating_close) }
    internal val imgCover: ImageView by lazy { findViewById<ImageView>(R.id.img_floating_cover) }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            JLog.d("FloatingAudioView", "服务已连接")
            // The safe cast yields null for any other binder type, and every later binder call
            // then becomes a no-op.
            audioBinder = service as? AudioService.AudioBinder
            audioPlayer = audioBinder?.audioPlayer
            isBound = true
            pendingPlayList?.let {
                audioBinder?.setPlayList(it, pendingStartIndex)
                currentPlayList = it
                pendingPlayList = null
            }
            cancelFlowJobs()
            // 监听播放状态
            audioBinder?.getIsPlayingFlow()?.let { flow ->
                this@FloatingAudioView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // The launch only happens when the view tree has a lifecycle owner; without
                    // one this connection mirrors nothing. Each emission swaps the icon and starts
                    // or stops the cover rotation.
                    flow.collectLatest { isPlaying ->
                        if (isPlaying) {
                            btnPlay.setImageResource(R.drawable.basic_ic_stop)
                            startRotateAnimation()
                        } else {
                            btnPlay.setImageResource(R.drawable.basic_ic_play)
                            stopRotateAnimation()
                        }
                    }
                }?.also { flowJobs.add(it) }
            }
            // 监听当前播放索引变化，更新封面
            audioBinder?.currentIndexFlow?.let { flow ->
                this@FloatingAudioView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // The index is looked up in the local currentPlayList; an out-of-range index
                    // gives null and leaves the cover unchanged. A URL is loaded by Coil with
                    // coverResId as placeholder and error image.
                    flow.collectLatest { index ->
                        currentPlayList.getOrNull(index)?.let { item ->
                            if (!item.coverUrl.isNullOrEmpty()) {
                                ImageLoader(context).enqueue(
                                        ImageRequest.Builder(context)
                                                .data(item.coverUrl)
                                                .target(imgCover)
                                                .placeholder(item.coverResId)
                                                .error(item.coverResId)
                                                .build()
                                )
                            } else {
                                imgCover.setImageResource(item.coverResId)
                            }
                        }
                    }
                }?.also { flowJobs.add(it) }
            }

            // 监听播放器状态变化，并回调
            audioBinder?.playerStateFlow?.let { flow ->
                this@FloatingAudioView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // Forwards every emitted state to playStateCallback; dropped while no callback
                    // is set.
                    flow.collectLatest { stateData ->
                        playStateCallback?.onPlayerStateChange(stateData)
                    }
                }?.also { flowJobs.add(it) }
            }
        }

        // flowJobs are not touched here; they are cancelled on the next connection or in release.
        override fun onServiceDisconnected(name: ComponentName?) {
            JLog.d("FloatingAudioView", "服务断开")
            audioBinder = null
            audioPlayer = null
            isBound = false
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_floating_audio, this, true)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // New LayoutParams start with topMargin 0, so the check below always raises it to half the
        // screen height minus 30dp, e.g. 1200 - 90 = 1110 on a 2400px screen at density 3.
        val minTopMargin = ScreenUtil.screenHeight / 2 - ScreenUtil.dip2px(30f)
        val rightOffset = (161 * resources.displayMetrics.density).toInt()
        if (layoutParams.topMargin < minTopMargin) {
            layoutParams.topMargin = minTopMargin
        }
        // Puts the left edge 161dp in from the right screen edge: 1080 - 483 = 597 on a
        // 1080px-wide screen at density 3.
        layoutParams.leftMargin = ScreenUtil.screenWidth - rightOffset
        this.layoutParams = layoutParams
        btnPlay.setOnClickListener {
            if (audioPlayer != null) {
                // 获取真实播放状态
                val field = audioPlayer!!.javaClass.getDeclaredField("prepared")
                field.isAccessible = true
                val isPrepared = field.get(audioPlayer) as Boolean
                if (!isPrepared) {
                    resume()
                } else {
                    if (audioPlayer!!.isPlaying()) {
                        // A user pause is first reported to playStateCallback, flagged
                        // isManualPause and carrying the binder's current item, and only then sent
                        // to the binder.
                        val stateData = PlayerState(
                                curItem = audioBinder?.curPlayItem,
                        )
                        stateData.isManualPause = true
                        playStateCallback?.onPlayerStateChange(stateData)
                        pause()
                    } else {
                        resume()
                    }
                }
            } else {
                Toast.makeText(context, "播放器未就绪", Toast.LENGTH_SHORT).show()
            }
            // Every tap on play, including the not-ready toast path, collapses the panel.
            animateCollapse()
        }
        btnClose.setOnClickListener {
            // Reports a state flagged isManualClose with the current item, then hands teardown to
            // FloatingWindowManager.release.
            val stateData = PlayerState(
                    curItem = audioBinder?.curPlayItem,
            )
            stateData.isManualClose = true
            playStateCallback?.onPlayerStateChange(stateData)
            FloatingWindowManager.release()
        }

        // 绑定AudioService并监听播放状态
        val intent = Intent(context, AudioService::class.java)
        // Binding through the application context keeps it independent of the hosting activity;
        // BIND_AUTO_CREATE creates the service if needed.
        context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)

    }

    /**
     * Stops rotation and the auto-collapse timer, removes the view, stops the player and the
     * service; the binding and collectors stay, which is why release calls this and then clears
     * them.
     */
    fun stop() {
        stopRotateAnimation()
        cancelAutoCollapseTimer()
        (parent as? ViewGroup)?.removeView(this)
        audioPlayer?.stop()
        context.stopService(Intent(context, AudioService::class.java))
    }

    /**
     * Detaching only notifies the callback and logs; the binding is kept.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callback?.onFloatingViewDetached()
        JLog.d("FloatingAudioView", "onDetachedFromWindow")
        JLog.d("FloatingAudioView", "isBound=$isBound")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        callback?.onFloatingViewAttached()
        JLog.d("FloatingAudioView", "onAttachedToWindow $isBound")
        // Rebinds only when not bound, e.g. after release or a service disconnect.
        if (!isBound) {
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, AudioService::class.java)
            applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun cancelFlowJobs() {
        flowJobs.forEach { it.cancel() }
        flowJobs.clear()
    }

    fun release() {
        stop()
        cancelFlowJobs()
        // The guard avoids unbindService on a connection that is not bound, which Android rejects
        // with IllegalArgumentException.
        if (isBound) {
            context.applicationContext.unbindService(connection)
            isBound = false
        }
    }

    /**
     * Consumes down, move, up and cancel. Only vertical movement counts; a release without a drag
     * toggles expand/collapse, and performClick is not invoked here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                lastX = downX
                lastY = downY
                isDragging = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // dy is measured from the last applied position, and lastY moves only while
                // dragging, so the first drag step includes the slop distance: 30px below the down
                // point with a 24px slop gives dy 30.
                val dy = event.rawY - lastY
                if (!isDragging && Math.abs(event.rawY - downY) > touchSlop) {
                    isDragging = true
                }
                if (isDragging) {
                    // topMargin is clamped to 0..screenSize.y - height, e.g. at most 2220 for a
                    // 180px-tall view on a 2400px display.
                    val params = layoutParams as MarginLayoutParams
                    // 只允许上下拖动
                    params.topMargin = (params.topMargin + dy).toInt().coerceIn(
                            0,
                            screenSize.y - height
                    )
                    layoutParams = params
                    lastY = event.rawY
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) {
                    toggleExpandCollapse()
                }
                isDragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Delegates unchanged to the framework.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Updates the local list and cover at once, then forwards to the binder if connected or queues
     * the list; a second call before connection replaces the queued one. An out-of-range
     * startIndex leaves the cover as it is.
     */
    fun setPlayList(list: List<AudioService.AudioItem>, startIndex: Int = 0) {
        currentPlayList = list
        // 立即刷新封面
        list.getOrNull(startIndex)?.let { item ->
            if (!item.coverUrl.isNullOrEmpty()) {
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                        .data(item.coverUrl)
                        .target(imgCover)
                        .placeholder(item.coverResId)
                        .error(item.coverResId)
                        .build()
                imageLoader.enqueue(request)
            } else {
                imgCover.setImageResource(item.coverResId)
            }
        }
        if (isBound && audioBinder != null) {
            audioBinder?.setPlayList(list, startIndex)
        } else {
            pendingPlayList = list
            pendingStartIndex = startIndex
        }
    }

    /**
     * These controls delegate to the binder and do nothing until the service is connected.
     */
    fun play() {
        audioBinder?.play()
    }

    fun pause() {
        audioBinder?.pause()
    }

    fun resume() {
        audioBinder?.resume()
    }

    fun setLooping(loop: Boolean) {
        audioBinder?.setLooping(loop)
    }

    /**
     * Both queries report false while no binder is held.
     */
    fun isLooping(): Boolean = audioBinder?.isLooping() ?: false

    fun isPlaying(): Boolean = audioBinder?.isPlaying() ?: false

    fun setPlayStateCallback(callback: PlayerStateCallback) {
        this.playStateCallback = callback
    }

    private fun toggleExpandCollapse() {
        if (isExpanded) {
            animateCollapse()
        } else {
            animateExpand()
        }
    }

    /**
     * Animates from the container's current width, so a tap mid-animation continues from wherever
     * it is; each expand restarts the 10-second collapse timer.
     */
    private fun animateExpand() {
        isExpanded = true
        val animator = ValueAnimator.ofInt(container.width, expandedWidthPx).apply {
            duration = 220
        }
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setContainerWidth(value)
        }
        animator.start()
        resetAutoCollapseTimer()
    }

    /**
     * The auto-collapse timer is not cancelled here; if it fires later it animates to the same
     * collapsed width.
     */
    private fun animateCollapse() {
        isExpanded = false
        val animator = ValueAnimator.ofInt(container.width, collapsedWidthPx).apply {
            duration = 200
        }
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setContainerWidth(value)
        }
        animator.start()
    }

    /**
     * Cancels any earlier job so at most one timer is pending; no timer starts without a lifecycle
     * owner.
     */
    private fun startAutoCollapseTimer() {
        autoCollapseJob?.cancel()
        if (isExpanded) {
            autoCollapseJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(autoCollapseDelay)
                animateCollapse()
            }
        }
    }

    private fun cancelAutoCollapseTimer() {
        autoCollapseJob?.cancel()
        autoCollapseJob = null
    }

    private fun resetAutoCollapseTimer() {
        if (isExpanded) startAutoCollapseTimer()
    }

    /**
     * Reassigning layoutParams is what makes the new width take effect on the next layout.
     */
    private fun setContainerWidth(widthPx: Int) {
        val params = container.layoutParams
        params.width = widthPx
        container.layoutParams = params
    }

    /**
     * The animator is built once and reused; the isStarted check keeps repeated playing emissions
     * from restarting the spin at 0°.
     */
    internal fun startRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(
                    imgCover,
                    "rotation",
                    0f,
                    360f
            ).apply {
                duration = 1200 // 1.2秒转一圈
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
            }
        }
        if (rotateAnimator?.isStarted != true) {
            rotateAnimator?.start()
        }
    }

    /**
     * Cancelling leaves the cover at its current angle, so rotation is reset to 0 explicitly.
     */
    internal fun stopRotateAnimation() {
        rotateAnimator?.cancel()
        imgCover.rotation = 0f
    }
}
