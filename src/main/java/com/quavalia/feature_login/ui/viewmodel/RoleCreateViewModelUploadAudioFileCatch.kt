/*
 * Flow catch handler for the audio upload. It logs the exception and shows a network-failure toast
 * only for an ApiException flagged isNetworkError; any other error gets a toast with the exception
 * message. In every case it then clears the view model's loading flag.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.UploadImageBean
import kotlinx.coroutines.flow.FlowCollector

internal class RoleCreateViewModelUploadAudioFileCatch(private val viewModel: RoleCreateViewModel) {
    suspend operator fun invoke(collector: FlowCollector<ApiResult<UploadImageBean>>, e: Throwable) {
        JLog.e("=======上传音频文件", "：${e.message}")
        if (e is ApiException && e.isNetworkError) {
            ToastUtil.showShort("网络连接失败，请检查网络设置后重试")
        } else {
            ToastUtil.showShort("上传音频文件失败:${e.message}")
        }
        viewModel._isLoading.value = false
    }
}
