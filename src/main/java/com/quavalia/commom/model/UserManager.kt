/*
 * Holds the signed-in user's info and exposes login state and the default assistant role, both as
 * StateFlows and as callback lists. userInfo is read and written through MMKVDelegate under the
 * "user_info" key. Every write goes through writeUserInfo, which refreshes the login flow and
 * notifies user-info listeners. Role changes go through publishRole, which updates roleFlow and
 * notifies role listeners.
 */
package com.quavalia.commom.model

import com.google.gson.reflect.TypeToken
import com.quavalia.commom.data.LogComData
import com.quavalia.commom.storage.MMKVDelegate
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.log.JLog
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object UserManager {

    private const val TAG = "UserManager"
    /**
     * Gson type token for a nullable UserInfo, passed to the delegate for the stored value.
     */
    private val type: Type = object : TypeToken<UserInfo?>() {}.type
    private const val MMKV_ID = "user_mmkv"

    var userInfo: UserInfo? by MMKVDelegate<UserInfo?>(MMKV_ID, "user_info", UserInfo(null), type)
        private set

    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow: StateFlow<Boolean> = _isLoggedInFlow.asStateFlow()

    private val _roleFlow =  MutableStateFlow<Role?>(null)

    val roleFlow: StateFlow<Role?> = _roleFlow.asStateFlow()

    private val roleChangeCallbacks = mutableListOf<(Role?) -> Unit>()
    private val userInfoChangeCallbacks = mutableListOf<(UserInfo?) -> Unit>()

    /**
     * Seeds both flows from the userInfo the delegate returns on first access, so collectors see
     * that state before any login call.
     */
    init {
        publishLoginState()
        _roleFlow.value = role()
    }

    fun isLoggedIn(): Boolean {
        // A null userInfo, a null token and an empty token all count as logged out.
        return !userInfo?.token.isNullOrEmpty()
    }

    fun user(): User? {
        return userInfo?.user
    }

    fun role(): Role? {
        return user()?.defaultAssistant
    }

    fun checkInspectionUserInfo(): Boolean {
        val user = user() ?: return false
        return !user.gender.isNullOrEmpty() && !user.birthday.isNullOrEmpty()
    }

    /**
     * The listener is called at once with the current role, then on every publishRole.
     */
    fun addRoleChangeListener(listener: (Role?) -> Unit) {
        roleChangeCallbacks.add(listener)
        listener.invoke(role())
    }

    fun removeRoleChangeListener(listener: (Role?) -> Unit) {
        roleChangeCallbacks.remove(listener)
    }

    fun addUserInfoChangeListener(listener: (UserInfo?) -> Unit) {
        userInfoChangeCallbacks.add(listener)
        listener.invoke(userInfo)
    }

    fun removeUserInfoChangeListener(listener: (UserInfo?) -> Unit) {
        userInfoChangeCallbacks.remove(listener)
    }

    fun updateRole(role: Role, isInit: Boolean = false) {
        // With no current userInfo, nothing is written or published. If user is null, the role is
        // published but not stored.
        val current = userInfo ?: return
        val updated = current.copy()
        role.isInit = isInit
        updated.user?.defaultAssistant = role
        writeUserInfo(updated)
        publishRole(role)
    }

    fun saveLoginInfo(userInfo: UserInfo) {
        val defaultRole = userInfo.user?.defaultAssistant
        val role: Role? = if (defaultRole != null) {
            val updatedRole = defaultRole
            // A role that arrives with the login info is flagged isInit = true, while updateRole
            // defaults it to false.
            updatedRole.isInit = true
            val updatedUserInfo = userInfo.copy()
            updatedUserInfo.user?.defaultAssistant = updatedRole
            writeUserInfo(updatedUserInfo)
            JLog.i(TAG, LogComData.create("saveLoginInfo", "userInfo" to updatedUserInfo))
            updatedRole
        } else {
            writeUserInfo(userInfo)
            JLog.i(TAG, LogComData.create("saveLoginInfo", "userInfo" to userInfo))
            null
        }
        if (role == null) {
            publishRole(null)
            return
        }
        publishRole(role)
        JLog.i(TAG, LogComData.create("updateRole", "defaultRole" to role))
    }

    fun logout() {
        // Clears the MMKV store for this ID, then writes null. That sets the login flow to false
        // and notifies listeners with null.
        MMKV.mmkvWithID(MMKV_ID)?.clearAll()
        MMKVHelper.clearAll(MMKV_ID)
        writeUserInfo(null)
        publishRole(null)
        JLog.i(TAG, LogComData.create("logout"))
    }

    private fun writeUserInfo(next: UserInfo?) {
        userInfo = next
        publishLoginState()
        userInfoChangeCallbacks.forEach { listener ->
            listener(next)
        }
    }

    private fun publishLoginState() {
        _isLoggedInFlow.value = isLoggedIn()
    }

    private fun publishRole(role: Role?) {
        _roleFlow.value = role
        roleChangeCallbacks.forEach { listener ->
            listener(role)
        }
    }


}
