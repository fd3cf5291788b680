/*
 * Handles the result of a delete-role request. On success it shows a toast, passes the role id to
 * the view model, and removes that role from the list held in the view model's UI state. On error
 * it shows a toast with the exception message. Loading results are ignored.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.UiState
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class DeleteRoleCollector(
    private val viewModel: RoleCreateViewModel,
    private val role: Role
) : FlowCollector<ApiResult<*>> {

    override suspend fun emit(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> {
                ToastUtil.showShort("删除成功")

                viewModel.putChangeRoleId(role.id)

                // 从当前列表中移除被删除的角色
                val currentState = viewModel._uiState.value
                // If the state is not Success, the list counts as empty. Example: deleting id 2
                // from [1,2] gives Success([1]), while deleting it from [2], or while the state is
                // Loading, gives Empty.
                val currentData =
                    if (currentState is UiState.Success) (currentState.data as List<Role>)
                    else emptyList()
                val newData = currentData.filter { it.id != role.id }

                // 如果新列表为空，显示空状态
                if (newData.isEmpty()) {
                    viewModel._uiState.value = UiState.Empty
                } else {
                    viewModel._uiState.value = UiState.Success(newData)
                }
            }

            is ApiResult.Error -> {
                ToastUtil.showShort("删除失败:${result.exception.message}")
            }

            is ApiResult.Loading -> {
            }
        }
    }
}
