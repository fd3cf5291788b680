/*
 * Shows a full-screen, cancelable logout confirmation whose content is the Compose LogOutDialog
 * hosted in a ComposeView. Callers assign onConfirm and onDismiss before showing, and the fragment
 * forwards the composable's confirm and cancel actions to them.
 */
package com.quavalia.feature_login.ui.dialog.account

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

class LogoutDialogFragment : DialogFragment(){

    /**
     * Both default to no-op lambdas, so a caller that sets neither gets a dialog whose choices do
     * nothing beyond closing.
     */
    var onConfirm: () -> Unit = {}
    var onDismiss: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme applies any style set through setStyle to the dialog window.
        return Dialog(requireContext(),theme).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Sizing to the whole screen, clearing the background and removing the dim leave the
            // composable as the only visible content.
            setLayout( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Cancel closes the whole fragment; both choices then run the caller's callback.
            LogOutDialog(onConfirm = { onConfirm() }) {
                dismiss()
                onDismiss()
            }
        }
    }
}
