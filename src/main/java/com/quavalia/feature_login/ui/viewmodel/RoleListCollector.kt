/*
 * Maps each stage of a role-list request onto the view model's UI state, so the screen shows
 * loading, an error with the exception's code and message, the list itself, or the empty state.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.commom.ui.UiState
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class RoleListCollector(
    private val viewModel: RoleCreateViewModel
) : FlowCollector<ApiResult<List<Role>>> {

    override suspend fun emit(result: ApiResult<List<Role>>) {
        when (result) {
            is ApiResult.Success -> {
                val data = result.data
                // 根据数据量决定显示内容或空状态
                if (!data.isNullOrEmpty()) {
                    viewModel._uiState.value = UiState.Success(data)
                } else {
                    viewModel._uiState.value = UiState.Empty
                }
            }

            is ApiResult.Error -> {
                viewModel._uiState.value =
                    UiState.Error(result.exception.code, result.exception.message)
            }

            is ApiResult.Loading -> {
                viewModel._uiState.value = UiState.Loading
            }
        }
    }
}
