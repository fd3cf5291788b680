/*
 * Swallows any exception from a delete-role flow: handle receives the collector and the throwable
 * but acts on neither.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class DeleteRoleEmptyHandler {

    suspend fun handle(
        collector: FlowCollector<ApiResult<*>>,
        e: Throwable
    ) {
        // 忽略异常，不做处理
    }
}
