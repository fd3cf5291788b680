/*
 * Shows a full-screen recording overlay in a transparent dialog window that neither takes focus
 * nor receives touches, drawing RecordingOverlay through a ComposeView. Callers push alpha, volume
 * and cancel state through show or update. These values are stored in Compose state, so the
 * existing composition redraws without the view being rebuilt. showOrUpdate then dismisses the
 * overlay when alpha is zero or the anchor is detached, and otherwise creates the dialog and
 * ComposeView pair on first use and shows it. The dismiss listener clears the fields only if the
 * dialog being dismissed is still the current one.
 */
package com.quavalia.feature_session.view.component.compose.record

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

internal class SessionRecordOverlayWindow(
    private val context: Context
) {
    private var composeView: ComposeView? = null
    private var dialog: ComponentDialog? = null
    /**
     * These are Compose snapshot state read inside setContent, so assigning them recomposes the
     * overlay.
     */
    private var overlayAlpha by mutableFloatStateOf(0f)
    private var volumeFraction by mutableFloatStateOf(0f)
    private var isCancelArmed by mutableStateOf(false)

    /**
     * show and update do the same work; either one creates the dialog when it does not exist yet.
     */
    fun show(anchorView: View, overlayAlpha: Float, volumeFraction: Float, isCancelArmed: Boolean) {
        updateState(overlayAlpha, volumeFraction, isCancelArmed)
        showOrUpdate(anchorView)
    }

    fun update(anchorView: View, overlayAlpha: Float, volumeFraction: Float, isCancelArmed: Boolean) {
        updateState(overlayAlpha, volumeFraction, isCancelArmed)
        showOrUpdate(anchorView)
    }

    fun dismiss() {
        // The fields are cleared here as well as in the dismiss listener, so the next show builds
        // a new dialog.
        dialog?.dismiss()
        dialog = null
        composeView = null
    }

    fun release() {
        dismiss()
    }

    private fun createComposeView(): ComposeView {
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The composition is disposed when the view tree's lifecycle, here the dialog's, is
            // destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RecordingOverlay(
                    modifier = Modifier
                        .fillMaxSize()
                        .alpha(overlayAlpha),
                    volume = volumeFraction,
                    isCancel = isCancelArmed
                )
            }
        }
    }

    private fun createDialog(composeView: ComposeView): ComponentDialog {
        return ComponentDialog(context).apply {
            setCancelable(false)
            setContentView(composeView)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Not focusable and not touchable lets input keep reaching the window underneath;
                // no-limits lets the overlay extend past the usual window bounds.
                addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            setOnDismissListener {
                // A late dismiss of an older dialog must not clear a newer one that ensureDialog
                // created after it.
                if (dialog === this@apply) {
                    dialog = null
                    this@SessionRecordOverlayWindow.composeView = null
                    overlayAlpha = 0f
                }
            }
        }
    }

    private fun showOrUpdate(anchorView: View) {
        // An alpha at or below zero or a detached anchor tears the window down instead of keeping
        // an invisible dialog around.
        if (overlayAlpha <= 0f || !anchorView.isAttachedToWindow) {
            dismiss()
            return
        }

        val targetDialog = ensureDialog()
        if (!targetDialog.isShowing) {
            targetDialog.show()
        }
        // The full-screen size is reapplied on every call after showing.
        targetDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The window itself stays opaque; fading is done inside the composition through
        // Modifier.alpha.
        targetDialog.window?.decorView?.alpha = 1f
    }

    private fun updateState(overlayAlpha: Float, volumeFraction: Float, isCancelArmed: Boolean) {
        this.overlayAlpha = overlayAlpha
        this.volumeFraction = volumeFraction
        this.isCancelArmed = isCancelArmed
    }

    private fun ensureDialog(): ComponentDialog {
        dialog?.let { return it }

        // The ComposeView and the dialog are created together and dropped together in dismiss.
        val newComposeView = createComposeView().also { composeView = it }
        return createDialog(newComposeView).also { dialog = it }
    }
}
