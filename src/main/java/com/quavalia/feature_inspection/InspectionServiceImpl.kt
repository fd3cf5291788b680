/*
 * Lets other modules open this feature's user-input dialog and custom camera through a routed
 * service, without referencing the feature's classes directly. The dialog's completion and
 * dismissal are passed on to the caller's callbacks. Camera launching hands the prompts and the
 * result callback to the launcher fragment unchanged. init does nothing, so the service holds no
 * state of its own.
 */
package com.quavalia.feature_inspection

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route

import com.quavalia.commom.service.IInspectionService
import com.quavalia.feature_inspection.components.UserInputFragmentDialog

@Route(path = "/inspection/inspection_service")
class InspectionServiceImpl : IInspectionService {

    override fun init(context: Context) {}

    override fun showUserInputDialogFragment(fragmentManager: FragmentManager, onDialogDismiss: () -> Unit, onSubmitSuccess: () -> Unit) {
        // Both callbacks are assigned before show is called, so they are in place before the
        // dialog can complete or be dismissed.
        UserInputFragmentDialog.newInstance().apply {
            onUserInputCompleted = {
                onSubmitSuccess()
            }
            onDismissCallback = {
                onDialogDismiss()
            }
            show(fragmentManager, "UserInputFragmentDialog")
        }
    }

    override fun showCustomCamera(
        fragmentManager: FragmentManager,
        ttsTip1: String,
        ttsTip2: String?,
        onCallback: (String?) -> Unit
    ) {
        com.quavalia.feature_inspection.ui.fragment.CameraLauncherFragment.launch(
            fragmentManager, ttsTip1, ttsTip2, onCallback
        )
    }
}
