/*
 * A horizontal LinearLayout that inflates a camera item and a gallery item, each clipped to a 14dp
 * rounded outline over its own BlurView. Taps send a SessionRecordMenuAction to the callback set
 * by bind and are dropped until bind runs. Blur binding waits until a root is known and runs from
 * onAttachedToWindow, or from setBlurRoot when a binding already exists. The blurConfigured flag
 * keeps both BlurViews from being set up more than once per root.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import com.quavalia.feature_session.R
import eightbitlab.com.blurview.BlurView

/**
 * 录音菜单容器（相机 / 相册），基于 `view_session_record_menu` 布局。
 */
class SessionRecordMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cameraItem: View
    private val galleryItem: View
    private val cameraBlurView: BlurView
    private val galleryBlurView: BlurView

    private var blurRoot: ViewGroup? = null
    private var blurConfigured = false
    /**
     * Stays null until bind, so taps before then do nothing.
     */
    private var onMenuItemClick: ((SessionRecordMenuAction) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_session_record_menu, this, true)
        cameraItem = findViewById(R.id.sessionRecordMenuCameraItem)
        galleryItem = findViewById(R.id.sessionRecordMenuGalleryItem)
        cameraBlurView = findViewById(R.id.sessionRecordMenuCameraBlurView)
        galleryBlurView = findViewById(R.id.sessionRecordMenuGalleryBlurView)
        configureOutline(cameraItem)
        configureOutline(galleryItem)
        configureBlurOutline(cameraBlurView)
        configureBlurOutline(galleryBlurView)
        setupClickListeners()
    }

    /**
     * 设置菜单按钮的模糊背景源。
     * 已绑定过模糊时按新的背景源重新绑定。
     */
    fun setBlurRoot(root: ViewGroup?) {
        blurRoot = root
        // Re-binds only when a binding already exists; otherwise binding is left to
        // onAttachedToWindow.
        if (root != null && blurConfigured) {
            blurConfigured = false
            ensureBlurConfigured()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureBlurConfigured()
    }

    /**
     * 绑定菜单项点击回调。
     */
    fun bind(onMenuItemClick: (SessionRecordMenuAction) -> Unit) {
        this.onMenuItemClick = onMenuItemClick
    }

    private fun setupClickListeners() {
        cameraItem.setOnClickListener {
            onMenuItemClick?.invoke(SessionRecordMenuAction.Camera)
        }
        galleryItem.setOnClickListener {
            onMenuItemClick?.invoke(SessionRecordMenuAction.Gallery)
        }
    }

    private fun configureOutline(targetView: View) {
        targetView.clipToOutline = true
        targetView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Reads the view size each time the outline is queried, so the rounded rect
                // follows resizes; at density 3 the radius is 42px.
                outline.setRoundRect(0, 0, view.width, view.height, dpToPx(14f))
            }
        }
    }

    private fun configureBlurOutline(targetView: BlurView) {
        targetView.clipToOutline = true
        targetView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, dpToPx(14f))
            }
        }
    }

    /**
     * 以 blurRoot 的背景作为清理背景绑定模糊；已绑定或处于编辑模式时跳过。
     */
    private fun ensureBlurConfigured() {
        // Edit mode is skipped so the layout preview does not set up blur.
        if (blurConfigured || isInEditMode) return
        val blurRoot = blurRoot ?: return
        // Falls back to a transparent drawable when the root has no background.
        val frameClearDrawable = blurRoot.background ?: ColorDrawable(Color.TRANSPARENT)
        // Both views share the same root, clear drawable and blur radius.
        cameraBlurView.setupWith(blurRoot)
            .setFrameClearDrawable(frameClearDrawable)
            .setBlurRadius(SessionRecordButtonSpec.SelectedImagesBackdropBlurRadius)
        galleryBlurView.setupWith(blurRoot)
            .setFrameClearDrawable(frameClearDrawable)
            .setBlurRadius(SessionRecordButtonSpec.SelectedImagesBackdropBlurRadius)
        // Set only after both views are bound, so a later setBlurRoot knows to re-bind.
        blurConfigured = true
    }

    private fun dpToPx(dp: Float): Float {
        // Converts using the current display density; for example, 14dp at density 2.5 gives 35px.
        return dp * resources.displayMetrics.density
    }
}
