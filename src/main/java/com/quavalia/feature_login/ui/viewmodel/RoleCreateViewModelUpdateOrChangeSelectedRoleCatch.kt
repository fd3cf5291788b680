package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.model.ApiResult
import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class RoleCreateViewModelUpdateOrChangeSelectedRoleCatch(private val viewModel: RoleCreateViewModel) {
    /**
     * Flow catch handler. Any failure clears the loading flag, and the exception is
     * logged.
     */
    suspend operator fun invoke(collector: FlowCollector<ApiResult<Role>>, e: Throwable){
        Log.e("RoleCreateViewModel", "Failed to update selected role", e)
        viewModel._isLoading.value = false
    }
}
