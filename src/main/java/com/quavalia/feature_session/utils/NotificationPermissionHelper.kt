/*
 * Wraps an action that needs notification permission for the given activity. On Android 13 and
 * later it runs the action at once if the permission is already granted. Otherwise it first shows
 * its own bottom dialog and asks the system only after the user agrees. Refusing in the dialog
 * closes the activity.
 */
package com.quavalia.feature_session.utils

import android.Manifest
import android.os.Build
import com.quavalia.commom.base.BaseAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.requestPermission
import com.quavalia.commom.ui.dialog.CommonBottomDialog
import com.quavalia.feature_session.R

class NotificationPermissionHelper(private val activity: BaseAct) {

    fun checkAndRequestPermission(onGranted: () -> Unit) {
        // Below TIRAMISU the POST_NOTIFICATIONS permission is not requested at run time, so the
        // action runs without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission(onGranted)
        } else {
            onGranted()
        }
    }

    private fun requestNotificationPermission(onGranted: () -> Unit) {
        if (activity.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            onGranted()
            return
        }

        showPermissionDialog(onGranted)
    }

    private fun showPermissionDialog(onGranted: () -> Unit) {
        val dialog = CommonBottomDialog.Builder(activity)
            .setTitle("\"家乐小助手\" 想使用您的通知权限")
            .setSubtitle("同意即可进行对话")
            .setIcon(R.drawable.session_icon_mic)
            .setIconBackground(R.drawable.bg_mic_circle)
            .setPositiveButton("同意") {
                // The system prompt appears only after the user taps agree in this dialog.
                handlePermissionRequest(onGranted)
            }
            .setNegativeButton("拒绝") {
                // The activity closes before the toast, so the feature cannot go on without the
                // permission.
                activity.finish()
                ToastUtil.showShort("您拒绝了通知权限，无法使用该功能")
            }
            .build()

        dialog.show()
    }

    private fun handlePermissionRequest(onGranted: () -> Unit) {
        activity.requestPermission(Manifest.permission.POST_NOTIFICATIONS) { allGranted, _, alwaysDeniedList ->
            when {
                allGranted -> {
                    onGranted()
                }
                alwaysDeniedList.isNotEmpty() -> {
                    ToastUtil.showShort("需要通知权限才能使用该功能")
                }
            }
        }
    }
}
