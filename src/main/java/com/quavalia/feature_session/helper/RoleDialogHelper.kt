/*
 * Shows the login service's role-selection dialog over the activity and, when a role is picked,
 * turns it into a ROLE_SET command request handed to onSendMessage. The shared showDialogWindow
 * flow is set to 1 before the dialog opens and to 2 whenever it closes, while showBackSelectRole
 * is raised only on a successful pick.
 */
package com.quavalia.feature_session.helper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleDialogHelper(
    private val activity: FragmentActivity,
    private val sceneType: SessionSceneType,
    private val showDialogWindow: MutableStateFlow<Int>,
    private val showBackSelectRole: MutableStateFlow<Boolean>,
    private val onSendMessage: (SessionRequest) -> Unit
) {
    private val gson = Gson()

    fun showRoleChangeDialog() {
        // The coroutine runs in the activity's lifecycleScope, so the delay and the dialog are
        // dropped if the activity is destroyed first.
        activity.lifecycleScope.launch {
            delay(200) // 延迟200ms
            showDialogWindow.value = 1
            withContext(Dispatchers.Main) {
                // Fragment transactions after onSaveInstanceState throw, so once state is saved
                // the dialog is skipped and only a warning is logged.
                if (!activity.supportFragmentManager.isStateSaved) {
                    ARouter.getInstance().navigation(ILoginService::class.java).showRoleListDialogFragment(
                        activity.supportFragmentManager,
                        onSetRoleSuccess = { },
                        onDialogDismiss = { role, success ->
                            showDialogWindow.value = 2
                            if (success) {
                                showBackSelectRole.value = true
                                // The chosen role's id, name and nickname, plus a fixed "source"
                                // of "progress", are serialized to JSON to form the command
                                // message.
                                val params = mapOf(
                                    "roleId" to role.id,
                                    "roleName" to role.name,
                                    "nickName" to role.userNickName,
                                    "source" to "progress"
                                )
                                val type = SessionSendCommandType.ROLE_SET.value
                                val msg = gson.toJson(params)
                                // The request carries this helper's sceneType, so the role change
                                // is sent to the scene the helper was created for.
                                val req = SessionReqGenerator.generateCommand(sceneType, type, msg)
                                onSendMessage(req)
                            }
                        }
                    )
                } else {
                    JLog.w("RoleDialogHelper", "Cannot show dialog after onSaveInstanceState")
                }
            }
        }
    }
}
