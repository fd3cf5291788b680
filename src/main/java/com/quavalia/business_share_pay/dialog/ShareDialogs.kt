/*
 * Hosts Compose screens inside DialogFragments. The base class builds a ComposeView, lets the
 * subclass fill it, and on start makes the window transparent and full-screen. Each action runs
 * its callback if one is set, then dismisses the dialog. The preview's bitmap and dark mode are
 * plain fields read during composition, so changing them after the dialog shows doesn't redraw it.
 * The menu also reports when it starts and when it is dismissed.
 */
package com.quavalia.business_share_pay.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment

/** Full-width transparent dialog that hosts a composable. */
abstract class ComposeShareDialog : DialogFragment() {

    protected abstract fun content(view: ComposeView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so the
            // content doesn't outlive the dialog's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            content(this)
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The transparent background and MATCH_PARENT size give the composable the whole
            // window instead of the default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}

/** The share menu (分享至微信 / 存为图片) as a dialog. */
class ShareMenuDialog : ComposeShareDialog() {
    /**
     * Each callback stays null until set; with a null callback the action only dismisses the
     * dialog.
     */
    private var onActionClick: ((ShareMenuAction) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var onShowCallback: (() -> Unit)? = null

    fun setOnActionClick(block: (ShareMenuAction) -> Unit) { onActionClick = block }
    fun setOnDismissCallback(block: () -> Unit) { onDismissCallback = block }
    fun setOnShowCallback(block: () -> Unit) { onShowCallback = block }

    override fun content(view: ComposeView) = view.setContent {
        ShareMenuContent(
            onClose = { dismissAllowingStateLoss() },
            onAction = { action ->
                onActionClick?.invoke(action)
                dismissAllowingStateLoss()
            }
        )
    }

    /**
     * Runs on every start, so the show callback fires again each time the dialog comes back to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        onShowCallback?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}

/** The preview of a share image with send and save actions, as a dialog. */
class ShareImagePreviewDialog : ComposeShareDialog() {
    private var bitmap: Bitmap? = null
    private var darkMode = true
    private var onSendToFriends: ((Bitmap) -> Unit)? = null
    private var onSaveImage: ((Bitmap) -> Unit)? = null

    fun setPreviewBitmap(bitmap: Bitmap?) { this.bitmap = bitmap }
    fun setDarkMode(dark: Boolean) { darkMode = dark }
    fun setOnSendToFriends(block: (Bitmap) -> Unit) { onSendToFriends = block }
    fun setOnSaveImage(block: (Bitmap) -> Unit) { onSaveImage = block }

    override fun content(view: ComposeView) = view.setContent {
        ShareImagePreviewContent(
            isDark = darkMode,
            bitmap = bitmap,
            onShareFriend = { bmp ->
                onSendToFriends?.invoke(bmp)
                dismissAllowingStateLoss()
            },
            onSaveImage = { bmp ->
                onSaveImage?.invoke(bmp)
                dismissAllowingStateLoss()
            },
            onClose = { dismissAllowingStateLoss() }
        )
    }
}
