/*
 * Shows a full-size Compose overlay of actions for one text message, placed over a host view group
 * using the window bounds of an anchor view, the parent and a safe-area view. show always removes
 * any earlier overlay first, so each instance tracks at most one overlay. Every action dismisses
 * the overlay before running, and the content can also request dismissal itself. isShowing reports
 * whether the tracked view still has a parent.
 */
package com.quavalia.feature_session.helper

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavalia.feature_session.data.SessionData

class SessionControlPop(
    private val context: Context
) {
    private var overlayView: ComposeView? = null
    private var overlayParent: ViewGroup? = null

    fun show(
        anchorView: View,
        parentView: View,
        safeAreaView: View,
        message: SessionData.TextSession,
        onCopyClick: () -> Unit,
        onVoiceClick: () -> Unit,
        onShareClick: () -> Unit,
        onLikeClick: () -> Unit,
        onDislikeClick: () -> Unit
    ) {
        dismiss()
        // Any earlier overlay is already gone by this point, so a detached view leaves nothing on
        // screen.
        if (!anchorView.isAttachedToWindow || !parentView.isAttachedToWindow || !safeAreaView.isAttachedToWindow) return
        // The parent must be a ViewGroup because the overlay is added to it as a child.
        val host = parentView as? ViewGroup ?: return
        // Bounds are read once here and are not updated if the views move while the overlay is up.
        val anchorBounds = anchorView.resolveViewBounds()
        val parentBounds = parentView.resolveViewBounds()
        val safeAreaBounds = safeAreaView.resolveViewBounds()
        val view = ComposeView(context).apply {
            layoutParams = host.createMatchParentLayoutParams()
            isClickable = true
            isFocusable = true
            // The composition is disposed when the view is detached, so removing it in dismiss
            // also releases it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                SessionControlOverlayContent(
                    anchorBounds = anchorBounds,
                    parentBounds = parentBounds,
                    safeAreaBounds = safeAreaBounds,
                    message = message,
                    onDismissRequest = ::dismiss,
                    onCopyClick = dismissAfter(onCopyClick),
                    onVoiceClick = dismissAfter(onVoiceClick),
                    onShareClick = dismissAfter(onShareClick),
                    onLikeClick = dismissAfter(onLikeClick),
                    onDislikeClick = dismissAfter(onDislikeClick)
                )
            }
        }
        host.addView(view)
        // Moves the overlay above siblings added earlier so it takes touches first.
        view.bringToFront()
        overlayView = view
        overlayParent = host
    }

    fun dismiss() {
        overlayView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
        overlayView = null
        overlayParent = null
    }

    fun isShowing(): Boolean = overlayView?.parent != null

    /**
     * Dismissing first means the overlay is gone before the action runs, for example before a
     * share dialog opens.
     */
    private fun dismissAfter(action: () -> Unit): () -> Unit = {
        dismiss()
        action()
    }

    /**
     * Converts to window coordinates: a 200×80 view at (40, 300) in the window gives Rect(40, 300,
     * 240, 380).
     */
    private fun View.resolveViewBounds(): Rect {
        val location = IntArray(2)
        getLocationInWindow(location)
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }

    private fun ViewGroup.createMatchParentLayoutParams(): ViewGroup.LayoutParams {
        // A ConstraintLayout child with no constraints sits at the top-left corner, so the overlay
        // is pinned to all four parent edges.
        return when (this) {
            is ConstraintLayout -> ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            else -> ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
