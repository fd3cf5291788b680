/*
 * Handles an exception thrown by an image-upload flow. Only a network-type ApiException gets a
 * toast, but every exception resets the view model's loading flag, so the screen does not stay
 * busy.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.exception.ApiException
import kotlinx.coroutines.flow.FlowCollector
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.UploadImageBean

class UploadRoleErrorHandler(private val viewModel: RoleCreateViewModel){
    suspend fun handle(collector: FlowCollector<ApiResult<UploadImageBean>>, e: Throwable) {
        // 对网络错误进行特殊处理
        if (e is ApiException && e.isNetworkError()) {
            ToastUtil.showShort("网络连接失败，请检查网络设置后重试")
        }
        // 发生异常时重置加载状态
        viewModel._isLoading.value = false
    }
}
