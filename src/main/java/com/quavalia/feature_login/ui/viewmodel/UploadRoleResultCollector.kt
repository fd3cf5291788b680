/*
 * Reports the outcome of a role request, using str as the action name in both the success and
 * failure toasts. On success it clears the role's local image uri and passes the role to
 * onSuccess. On error it resets the loading flag. Loading results are ignored.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class UploadRoleResultCollector(
    private val str: String,
    private val role: Role,
    private val onSuccess: (Role) -> Unit,
    private val viewModel: RoleCreateViewModel
) : FlowCollector<ApiResult<*>> {

    override suspend fun emit(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> {
                ToastUtil.showShort("${str}成功")
                // 清除本地图片地址并回调成功
                role.localImageUri = null
                // The loading flag is left unchanged here, so clearing it on success is up to
                // whatever onSuccess does.
                onSuccess(role)
            }

            is ApiResult.Error -> {
                ToastUtil.showShort("${str}失败: ${result.exception.message}")
                viewModel._isLoading.value = false

            }

            is ApiResult.Loading -> {
            }
        }
    }
}
