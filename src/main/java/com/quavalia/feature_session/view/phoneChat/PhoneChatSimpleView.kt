/*
 * Builds a call screen from view_phone_chat_simple, with the role's name and avatar, a call timer
 * and a ripple animation. The timer exists only after setLifecycleOwner, so startTimer, stopTimer
 * and cleanup need that call first or the lateinit access throws. showSpeeching starts the ripples
 * on the AvatarSpeechAnimView, and showRecording, showRequestRunning and stopTTSAnim each stop
 * them.
 */
package com.quavalia.feature_session.view.phoneChat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavalia.feature_session.R

class PhoneChatSimpleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val roleAvatar: ImageView
    private val roleName: TextView
    private val callTimer: TextView
    private val ttsRunningView: AvatarSpeechAnimView
    private lateinit var phoneChatTimer: com.quavalia.feature_session.view.phoneChat.PhoneChatTimer

    init {
        // attachToRoot adds the inflated children to this layout, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_phone_chat_simple, this, true)

        roleAvatar = findViewById(R.id.ivAvatar)
        roleName = findViewById(R.id.tvName)
        callTimer = findViewById(R.id.tvTimer)
        ttsRunningView = findViewById(R.id.rippleAvatarView)
    }

    // 设置生命周期所有者
    fun setLifecycleOwner(owner: LifecycleOwner) {
        // The timer's coroutine runs in the owner's lifecycleScope, so it ends when that owner is
        // destroyed.
        phoneChatTimer = com.quavalia.feature_session.view.phoneChat.PhoneChatTimer(
            timerTextView = callTimer,
            lifecycleOwner = owner
        )
    }

    fun setRoleName(name: String) {
        roleName.text = name
    }

    fun setRoleAvatar(imageUrl: String) {
        // Glide loads the URL into the avatar and crops it to a circle.
        Glide.with(context)
            .load(imageUrl)
            .transform(CircleCrop())
            .into(roleAvatar)
    }

    fun startTimer() {
        phoneChatTimer.start()
    }

    fun stopTimer() {
        phoneChatTimer.stop()
    }

    fun showRecording() {
        ttsRunningView.stopRippleAnimation()
    }

    fun showSpeeching() {
        ttsRunningView.startRippleAnimation()
    }

    fun showRequestRunning() {
        ttsRunningView.stopRippleAnimation()
    }

    fun stopTTSAnim() {
        ttsRunningView.stopRippleAnimation()
    }

    fun cleanup() {
        // Stopping the timer resets its text to 00:00:00 before the ripples are cleared.
        phoneChatTimer.cleanup()
        stopTTSAnim()
    }
}
