/*
 * Shows an update prompt as a dialog fragment whose body is the Compose UpdateDialog. The
 * companion show builds an instance, copies its arguments onto the public mutable fields and shows
 * it under a fixed tag. onCreateDialog then reads forceUpdate to lock cancellation, and
 * onCreateView reads the other fields to render the content, so all fields must be set before the
 * fragment is shown.
 */
package com.quavalia.aicompanion.ui.components

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel

class UpdateDialogFragment : DialogFragment() {
    
    var viewModel: UpdateViewModel? = null
    var title: String = "发现新版本"
    var content: String = "1. 优化体验\n2. 修复已知问题"
    var version: String = "1.1.0"
    var forceUpdate: Boolean = false
    var onUpdate: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    
    /**
     * Every parameter, including the empty default version, overwrites the field defaults, so
     * those defaults apply only to instances not built here.
     */
    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String = "发现新版本",
            version: String = "",
            content: String = "1. 优化体验\n2. 修复已知问题",
            forceUpdate: Boolean = false,
            viewModel: UpdateViewModel,
            onUpdate: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ) {
            UpdateDialogFragment().apply {
                this.viewModel = viewModel
                this.title = title
                this.version = version
                this.content = content
                this.forceUpdate = forceUpdate
                this.onUpdate = onUpdate
                this.onCancel = onCancel
            }.show(fragmentManager, "UpdateDialogFragment")
        }
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        // With forceUpdate, back presses and outside touches no longer close the dialog; otherwise
        // the platform defaults stay.
        if (forceUpdate) {
            isCancelable = false
            dialog.setCanceledOnTouchOutside(false)
        }
        
        return dialog
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a view model there is nothing to render, so it returns an empty View and
        // dismisses without requiring saved state.
        val vm = viewModel ?: return View(requireContext()).also { dismissAllowingStateLoss() }
        return ComposeView(requireContext()).apply {
            setContent {
                // onDismiss runs the caller's onCancel before closing the dialog, while onUpdate
                // only forwards to the callback and leaves the dialog open.
                UpdateDialog(
                    viewModel = vm,
                    title = title,
                    version = version,
                    content = content,
                    forceUpdate = forceUpdate,
                    onUpdate = { onUpdate?.invoke() },
                    onDismiss = { onCancel?.invoke(); dismissAllowingStateLoss() }
                )
            }
        }
    }
}
