/*
 * Collects the result flow of updating the selected role and drives the view model's loading flag
 * from it. Loading sets the flag; Error logs and clears it. Success saves the role in UserManager,
 * records its id with putChangeRoleId, calls onSuccess, and only then clears loading. The Role
 * carried by the result is not read; the role given to the constructor is used.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class RoleCreateViewModelUpdateOrChangeSelectedRoleCollector(
    private val role: Role,
    private val viewModel: RoleCreateViewModel,
    private val onSuccess: (Role) -> Unit
) : FlowCollector<ApiResult<Role>> {
    override suspend fun emit(value: ApiResult<Role>) {
        when (value) {
            is ApiResult.Success -> {
                JLog.i("AiLogin", "角色页面更新角色：Success")
                role.also {
                    UserManager.updateRole(it)
                    viewModel.putChangeRoleId(it.id)
                    onSuccess.invoke(it)
                }
                viewModel._isLoading.value = false
            }

            is ApiResult.Error -> {
                val exception = value.exception
                JLog.e("AiLogin", "角色页面更新角色异常：${exception.message}")
                viewModel._isLoading.value = false
            }

            is ApiResult.Loading -> {
                viewModel._isLoading.value = true
            }
        }
    }
}
