/*
 * Ignores any exception from a role-list flow; handle uses neither argument and leaves the UI
 * state as it was.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.model.Role
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class RoleListEmptyHandler {

    suspend fun handle(
        collector: FlowCollector<ApiResult<List<Role>>>,
        e: Throwable
    ) {
        // 忽略异常，不做处理
    }
}
