/*
 * Helper owned by a host view that manages the frosted-glass look of the record capsule. It
 * remembers a blur root but sets up the blur only while the host is attached: setBlurRoot does it
 * at once if the host is attached, and otherwise onAttachedToWindow does it later, so the host
 * must forward its attach callback. initialize sets the glass background and hides the image
 * section. The two sync methods are called as the selected images and the recording state change.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.quavalia.feature_session.R
import eightbitlab.com.blurview.BlurView

/**
 * 录音胶囊的毛玻璃：内容区背景模糊根布局，已选图片区按有无图片显隐，录音时毛玻璃透明度跟随。
 */
internal class SessionRecordGlassDelegate(
    private val host: View,
    private val contentContainer: View,
    private val contentBlurView: BlurView,
    private val selectedImagesContainer: View,
    private val selectedImagesComposeView: ComposeView
) {
    /**
     * Kept so the blur can be set up again on every attach, after the host has been detached.
     */
    private var blurRoot: ViewGroup? = null

    fun initialize() {
        contentBlurView.setBackgroundResource(R.drawable.bg_session_record_capsule_glass)
        selectedImagesContainer.visibility = View.GONE
    }

    fun onAttachedToWindow() {
        blurRoot?.let { setupBlur(it) }
    }

    fun setBlurRoot(root: ViewGroup?) {
        blurRoot = root
        // Passing null only clears the stored root. A blur that is already set up is left as it
        // is.
        if (root != null && host.isAttachedToWindow) setupBlur(root)
    }

    private fun setupBlur(root: ViewGroup) {
        // The root's background serves as the frame-clear drawable, so the blurred capture
        // includes it. A null background is allowed.
        val frameClear: Drawable? = root.background
        contentBlurView.setupWith(root).setFrameClearDrawable(frameClear).setBlurRadius(SessionRecordButtonSpec.SelectedImagesBackdropBlurRadius)
    }

    fun syncSelectedImagesSection(hasImages: Boolean) {
        selectedImagesContainer.visibility = if (hasImages) View.VISIBLE else View.GONE
        // The Compose view copies the container's visibility, so the two never disagree.
        selectedImagesComposeView.visibility = selectedImagesContainer.visibility
    }

    fun syncRecordingGlassAlpha(alpha: Float) {
        // The glass and its content share one alpha, so at 0 the whole capsule content disappears
        // together.
        contentBlurView.alpha = alpha
        contentContainer.alpha = alpha
    }
}
