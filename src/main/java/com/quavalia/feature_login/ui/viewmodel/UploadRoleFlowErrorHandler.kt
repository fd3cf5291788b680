/*
 * Does the same as the image-upload handler but for flows of any result type: it shows a toast
 * only for a network ApiException and resets the loading flag for every exception.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class UploadRoleFlowErrorHandler(private val viewModel: RoleCreateViewModel){
    suspend fun handle(collector: FlowCollector<ApiResult<*>>, e: Throwable) {
        // 对网络错误进行特殊处理
        if (e is ApiException && e.isNetworkError()) {
            ToastUtil.showShort("网络连接失败，请检查网络设置后重试")
        }
        // 发生异常时重置加载状态
        viewModel._isLoading.value = false
    }
}
