/*
 * Holds the role-editing screen's state: a UiState wrapping RoleInfo fetched from RoleRepository,
 * an integer page index, and a Compose int state for a back dialog. Creating the ViewModel starts
 * the fetch, and each repository emission is mapped onto uiState. A Success emission also pushes
 * the assistant into UserManager. Local edits to the nickname, name, selected role and counts copy
 * the RoleInfo held in a Success state and do nothing while the state is Loading or Error. Saving
 * goes through updateOrChangeSelectedRole, which reports progress through caller callbacks rather
 * than uiState.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.UiState
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.RoleInfo
import com.quavalia.feature_login.data.repository.RoleRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

class RoleManagementViewModel : ViewModel() {

    /**
     * Each ViewModel instance builds its own repository directly instead of receiving one.
     */
    private val roleRepository = RoleRepository()

    private val _uiState = MutableStateFlow<UiState<RoleInfo>>(UiState.Loading)
    val uiState: StateFlow<UiState<RoleInfo>> = _uiState

    private val _pageState: MutableStateFlow<Int> = MutableStateFlow(0)
    val pageState: StateFlow<Int> = _pageState.asStateFlow()  // 提供只读的 StateFlow

    /**
     * The first fetch starts here, so uiState stays Loading until the repository emits or fails.
     */
    init {
        getSelectedRole()
    }

    fun getSelectedRole() {
        viewModelScope.launch {
            // The catch operator only intercepts failures upstream of it, so it reports them with
            // code -1. An exception thrown inside the collect block is not turned into an Error
            // state.
            roleRepository.getSelectedRole()
                .catch { e ->
                    _uiState.value = UiState.Error(-1, "获取角色失败: ${e.message}")
                }
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            val data = result.data
                            _uiState.value = UiState.Success(data)
                            // Keeps the global user role in step with the assistant that was just
                            // fetched, so other screens reading UserManager see the same role.
                            UserManager.updateRole(data.assistant)
                        }

                        is ApiResult.Error -> {
                            val code = result.exception.code
                            _uiState.value =
                                UiState.Error(
                                    code,
                                    result.exception.message,
                                )
                        }

                        is ApiResult.Loading -> {
                            _uiState.value = UiState.Loading
                        }
                    }
                }
        }
    }

    fun setPageState(value: Int) {
        // No range check is done here; the name and nickname editors set this to 1 themselves.
        _pageState.value = value
    }

    fun setSelectedRole(newRole: Role?) {
        // Does nothing for a null role or when no Success data is loaded. Only the assistant is
        // replaced, so assistantCount and maxAssistantCount are carried over by copy.
        if (newRole != null) {
            val currentUiState = _uiState.value
            val currentRoleInfo =
                if (currentUiState is UiState.Success) currentUiState.data else null

            if (currentRoleInfo != null) {
                val updatedRoleInfo = currentRoleInfo.copy(assistant = newRole)
                _uiState.value = UiState.Success(updatedRoleInfo)
            }
        }
    }

    fun updateOrChangeSelectedRole(
        role: Role,
        onLoading: () -> Unit,
        onSuccess: () -> Unit,
        onFail: () -> Unit
    ) {
        viewModelScope.launch {

            // A null name or nickname is sent as an empty string, and updateDefault is always
            // true, so every save also marks this role as the default.
            roleRepository.updateOrChangeSelectedRole(
                hashMapOf(
                    "name" to (role.name ?: ""),
                    "userNickName" to (role.userNickName ?: ""),
                    "assistantId" to role.id,
                    "updateDefault" to true,
                )
            )
                .catch { e ->
                    onFail.invoke()
                    JLog.e("AiLogin", "角色页面更新角色异常：${e.message}")
                }
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            JLog.i("AiLogin", "角色页面更新角色：Success")
                            // UserManager receives the role that was passed in, not a server
                            // response. uiState is left unchanged, so the screen shows the new
                            // role only if setSelectedRole is also called.
                            UserManager.updateRole(role)
                            onSuccess.invoke()
                        }

                        is ApiResult.Error -> {
                            onFail.invoke()
                            JLog.e("AiLogin", "角色页面更新角色异常：${result.exception.message}")
                        }

                        is ApiResult.Loading -> {
                            onLoading.invoke()
                        }
                    }
                }
        }

    }

    // 更新 UserNickName 的函数
    fun updateUserNickName(userNickName: String) {
        val currentUiState = _uiState.value
        if (currentUiState is UiState.Success) {
            val currentRoleInfo = currentUiState.data
            currentRoleInfo?.let {
                val updatedRole = it.assistant.copy(userNickName = userNickName)
                val updatedRoleInfo = it.copy(assistant = updatedRole)
                _uiState.value = UiState.Success(updatedRoleInfo)
                // Changing the nickname also moves the page index to 1; updateRoleName does the
                // same after changing the name.
                _pageState.value = 1
            }
        }
    }

    // 更新 Role Name 的函数
    fun updateRoleName(name: String) {
        val currentUiState = _uiState.value
        if (currentUiState is UiState.Success) {
            val currentRoleInfo = currentUiState.data
            currentRoleInfo?.let {
                val updatedRole = it.assistant.copy(name = name)
                val updatedRoleInfo = it.copy(assistant = updatedRole)
                _uiState.value = UiState.Success(updatedRoleInfo)
                _pageState.value = 1
            }
        }
    }


    /**
     * Returns null until a Success state exists, including while loading or after an error.
     */
    fun getSelectedRoleId(): String? {
        val currentUiState = _uiState.value
        return if (currentUiState is UiState.Success) {
            currentUiState.data.assistant.id
        } else {
            null
        }
    }

    /**
     * These getters read the current value once and are not observable; both give 0 before the
     * first successful fetch.
     */
    val getRoleCount: Int
        get() {
            val currentUiState = _uiState.value
            return if (currentUiState is UiState.Success) {
                currentUiState.data.assistantCount
            } else {
                0
            }
        }

    val getMaxAssistantCount: Int
        get() {
            val currentUiState = _uiState.value
            return if (currentUiState is UiState.Success) {
                currentUiState.data.maxAssistantCount
            } else {
                0
            }
        }

    fun updateRoleCount(size: Int) {
        // Negative sizes are ignored and leave the count as it is, for example updateRoleCount(-2)
        // does nothing.
        if (size < 0) return

        val currentUiState = _uiState.value
        if (currentUiState is UiState.Success) {
            currentUiState.data?.let {
                val updatedRoleInfo = it.copy(assistantCount = size)
                _uiState.value = UiState.Success(updatedRoleInfo)
            }
        }
    }

    fun addRoleCount(size: Int) {
        val currentUiState = _uiState.value
        if (currentUiState is UiState.Success) {
            currentUiState.data?.let {
                // A negative size lowers the count, for example 3 + (-1) = 2. Unlike
                // updateRoleCount, there is no check that keeps the result at zero or above.
                val updatedRoleInfo = it.copy(assistantCount = it.assistantCount + size)
                _uiState.value = UiState.Success(updatedRoleInfo)
            }
        }
    }

    /**
     * This Compose state starts at 0. It is exposed as the same mutable object, so UI code can
     * write to it directly.
     */
    private val _showBackDialog:MutableIntState = mutableIntStateOf(0)
    val showBackDialog:MutableIntState = _showBackDialog
}
