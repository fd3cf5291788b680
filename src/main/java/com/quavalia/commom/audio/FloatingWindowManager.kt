/*
 * Keeps one FloatingAudioView built on the application context and moves it into the content view
 * of whichever Activity last called show, first removing it from the previous Activity. Playback
 * calls are forwarded to that view and do nothing before the first show or after release. hide
 * only detaches the view, so the same instance is reattached on the next show. release drops it,
 * so the next show builds a new one.
 */
package com.quavalia.commom.audio

import android.app.Activity
import android.view.ViewGroup

object FloatingWindowManager : FloatingAudioView.FloatingViewCallback {

    private var floatingView: FloatingAudioView? = null
    private var currentActivity: Activity? = null

    fun show(activity: Activity) {
        if (floatingView == null) {
            // Built on the application context rather than the Activity, so the same view can be
            // moved between Activities.
            floatingView = FloatingAudioView(activity.applicationContext)
            floatingView?.setCallback(this)
        } else {
            if (currentActivity != activity) {
                currentActivity?.findViewById<ViewGroup>(android.R.id.content)
                    ?.let { oldContainer ->
                        floatingView?.let {
                            if (it.parent == oldContainer) {
                                oldContainer.removeView(it)
                            }
                        }
                    }
            }
        }

        val rootContainer = activity.findViewById<ViewGroup>(android.R.id.content)
        // Attaches only when the view has no parent, so calling show twice on the same Activity
        // does not add it twice.
        if (floatingView?.parent == null) {
            if (floatingView == null) {
                floatingView = FloatingAudioView(activity.applicationContext)
                floatingView?.setCallback(this)
            }
            rootContainer.addView(floatingView)
        }
        currentActivity = activity
    }

    fun hide(activity: Activity) {
        val rootContainer = activity.findViewById<ViewGroup>(android.R.id.content)
        floatingView?.let {
            if (it.parent == rootContainer) {
                rootContainer.removeView(it)
            }
        }
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    fun release() {
        floatingView?.release()
        floatingView = null
        currentActivity = null
    }

    /**
     * Reports whether a view exists, not whether it is attached: after hide this still returns
     * true.
     */
    fun isShowFloat(): Boolean = floatingView != null

    fun play() { floatingView?.play() }
    fun pause() { floatingView?.pause() }
    fun resume() { floatingView?.resume() }
    fun stop() { floatingView?.stop() }
    fun setLooping(loop: Boolean) { floatingView?.setLooping(loop) }
    fun isLooping(): Boolean = floatingView?.isLooping() ?: false
    fun isPlaying(): Boolean = floatingView?.isPlaying() ?: false

    fun setPlayList(list: List<AudioService.AudioItem>, startIndex: Int = 0) {
        floatingView?.setPlayList(list, startIndex)
    }

    fun setPlayStateCallback(callback: PlayerStateCallback) {
        floatingView?.setPlayStateCallback(callback)
    }

    override fun onFloatingViewAttached() {}

    override fun onFloatingViewDetached() {
        currentActivity = null
    }
}
