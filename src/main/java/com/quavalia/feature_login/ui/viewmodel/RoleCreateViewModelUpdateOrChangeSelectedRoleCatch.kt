package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class RoleCreateViewModelUpdateOrChangeSelectedRoleCatch(private val viewModel: RoleCreateViewModel) {
    /**
     * Flow catch handler. Any failure only clears the loading flag, and the exception is not
     * reported.
     */
    suspend operator fun invoke(collector: FlowCollector<ApiResult<Role>>, e: Throwable){
        viewModel._isLoading.value = false
    }
}
