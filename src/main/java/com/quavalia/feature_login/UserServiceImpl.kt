/*
 * Implements the login service registered at route "/service/service_user". It builds the logout
 * dialogs and the role-list dialog, and runs network calls for the default role, logout, the user
 * refresh and the profile-collection check. Most network methods launch on a new IO coroutine
 * scope and return at once, passing results to UserManager or to callbacks on Main.
 * isProfileCollected suspends until its flow ends. logout and openTopLogin both clear UserManager
 * and open LoginActivity, but openTopLogin skips the launch when that screen is already resumed.
 */
package com.quavalia.feature_login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.service.IRoleSelectedControl
import com.quavalia.commom.tools.ActivityUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.RoleListManager
import com.quavalia.feature_login.data.api.LoginApi
import com.quavalia.feature_login.data.api.RoleApi
import com.quavalia.feature_login.data.api.UserApi
import com.quavalia.feature_login.ui.LoginActivity
import com.quavalia.feature_login.ui.dialog.account.LogOutDialog
import com.quavalia.feature_login.ui.dialog.account.LogoutDialogFragment
import com.quavalia.feature_login.ui.dialog.role.RoleListFragmentDialog2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

@Route(path = "/service/service_user")
class UserServiceImpl : ILoginService {

    private val TAG = "AiLogin"

    /**
     * No setup happens here; the context is ignored.
     */
    override fun init(context: Context) {

    }

    /**
     * The caller places the returned lambda in its own composition; confirm and cancel go straight
     * to LogOutDialog.
     */
    override fun getLogoutDialog(onConfirm: () -> Unit, onDismiss: () -> Unit): @Composable () -> Unit {
        return { LogOutDialog(onConfirm = onConfirm, onCancel = onDismiss) }
    }

    override fun getLogoutDialogFragment(onConfirm: () -> Unit, onDismiss: () -> Unit): DialogFragment {
        // Callbacks are set as properties on the new fragment rather than through its arguments
        // bundle.
        return LogoutDialogFragment().apply {
            this.onConfirm = onConfirm
            this.onDismiss = onDismiss
        }
    }

    override fun showLogoutDialogFragment(
        supportFragmentManager: FragmentManager,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // Shown under the tag "LogoutDialogFragment" in the given manager.
        getLogoutDialogFragment(onConfirm, onDismiss).show(supportFragmentManager, "LogoutDialogFragment")
    }

    override fun getLocalRoleList(): List<Role> {
        // Returns what RoleListManager holds now, with no network request.
        return RoleListManager.roleList
    }

    override fun getDefaultRole() {
        // Fire and forget: the caller gets no result and learns of failure only through the log.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The catch operator handles errors raised by the flow itself, and the surrounding
                // try handles exceptions thrown while collecting.
                RoleApi().getSelectedRole()
                    .catch { e -> JLog.e(TAG, "启动更新默认角色：" + e.message) }
                    .collect { result ->
                        when (result) {
                            is ApiResult.Loading -> {}
                            is ApiResult.Error -> JLog.e(TAG, "启动更新默认角色：" + result.exception.message + " : " + result.exception.message)
                            is ApiResult.Success -> {
                                val data = result.data
                                // Only Success changes the stored role, using data.assistant.
                                // Error and Loading leave it as it was.
                                UserManager.updateRole(data.assistant)
                            }
                        }
                    }
            } catch (e: Exception) {
                JLog.e(TAG, "启动更新默认角色：" + e.message)
            }
        }
    }

    override fun logout() {
        CoroutineScope(Dispatchers.IO).launch {
            // Collecting suspends until the flow finishes, so the login screen opens after the
            // server answers, whether with Success or Error.
            LoginApi().logout()
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            JLog.i(TAG, "退出登录成功")
                        }

                        is ApiResult.Error -> {
                            // 退出登录失败
                            JLog.e(TAG, "退出登录失败")
                        }

                        is ApiResult.Loading -> {
                            JLog.i(TAG, "退出登录中...")
                        }
                    }
                }

            // An application context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
            // CLEAR_TASK drops the existing stack so Back cannot return to signed-in screens.
            val intent = Intent(ToolApp.context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ToolApp.context.startActivity(intent)
            // The local session is cleared after the login screen is launched.
            UserManager.logout()
        }
    }

    override fun openTopLogin() {
        // Checked before logout, so a login screen already in front is not stacked a second time.
        val activityResumed = ActivityUtils.isActivityResumed(LoginActivity::class.java)
        UserManager.logout()
        if (activityResumed) return
        val intent = Intent(ToolApp.context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ToolApp.context.startActivity(intent)
    }

    override fun refreshUserInfoByToken(callback: ((Boolean) -> Unit)?, onDetail: ((UserDetail?) -> Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                LoginApi().refreshUserInfo()
                    .catch { withContext(Dispatchers.Main) { callback?.invoke(false) } }
                    .collect { result ->
                        when (result) {
                            is ApiResult.Loading -> {}
                            is ApiResult.Error -> withContext(Dispatchers.Main) { callback?.invoke(false) }

                            is ApiResult.Success -> {
                                val data = result.data
                                // Keeps the current token and replaces only the user part. If
                                // there is no stored userInfo, the token saved is null.
                                UserManager.saveLoginInfo(UserInfo(UserManager.userInfo?.token, data.user))
                                // onDetail runs before callback(true), and both run on Main.
                                withContext(Dispatchers.Main) {
                                    onDetail?.invoke(data)
                                    callback?.invoke(true)
                                }
                            }
                        }
                    }
            } catch (e: Exception) {
                JLog.e(TAG, "更新用户信息失败：" + e.message)
                withContext(Dispatchers.Main) { callback?.invoke(false) }
            }
        }
    }

    /**
     * Suspends until the flow completes. If the flow fails, returns Error, or never yields
     * Success, the result stays true. If Success carries profileCollected = false, it returns
     * false.
     */
    override suspend fun isProfileCollected(): Boolean {

        // Treated as collected unless the server says otherwise
        var isCollected = true

        UserApi().checkProfileCollected()
            .catch { e -> JLog.e(TAG, "检查资料采集状态失败：" + e.message) }
            .collect { result ->
                when (result) {
                    is ApiResult.Loading -> return@collect
                    is ApiResult.Error -> JLog.e(TAG, "检查资料采集状态失败：" + result.exception.message)
                    is ApiResult.Success -> {
                        val data = result.data
                        // If several Success values arrive, the last one decides.
                        isCollected = data.profileCollected
                    }
                }
            }

        return isCollected
    }

    override fun showRoleListDialogFragment(
        fragmentManager: FragmentManager,
        onSetRoleSuccess: (Role) -> Unit,
        onDialogDismiss: (Role, Boolean) -> Unit,
        isGuide: Boolean,
        pageTitle: String?
    ): IRoleSelectedControl {
        // isGuide is always put in the arguments, and pageTitle only when it is non-null.
        val dialog = RoleListFragmentDialog2().apply {
            val bundle = Bundle()
            bundle.putBoolean("isGuide", isGuide)
            if (pageTitle != null) {
                bundle.putString("pageTitle", pageTitle)
            }
            arguments = bundle

            // Adapts the two caller lambdas to the listener interface the dialog expects.
            recordListener = object : ILoginService.OnRoleSelectedListener {
                override fun onSetRoleSuccess(role: Role) {
                    onSetRoleSuccess.invoke(role)
                }

                override fun onDialogDismiss(role: Role, isSameRole: Boolean) {
                    onDialogDismiss.invoke(role, isSameRole)
                }
            }

        }
        dialog.show(fragmentManager, "RoleListFragmentDialog")

        // The shown dialog is returned as IRoleSelectedControl so the caller can keep working with
        // it after it opens.
        return dialog
    }
}
