/*
 * Collects the audio upload flow and reports the uploaded URL by writing it into the shared
 * fileUrl Ref, not by returning it. Error results show a toast, with a separate message for
 * network failures, but unlike the catch handler this collector never touches the loading flag.
 * Loading results are ignored.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.UploadImageBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class RoleCreateViewModelUploadAudioFileCollector(
    private val fileUrl: Ref.ObjectRef<String>
) : FlowCollector<ApiResult<UploadImageBean>> {
    override suspend fun emit(value: ApiResult<UploadImageBean>) {
        when (value) {
            is ApiResult.Success -> {
                value.data.let { result ->
                    if (result != null) {
                        // A null result, or a null or empty URL, leaves fileUrl unchanged, so it
                        // keeps whatever value it held before the upload.
                        if (result.url != null && result.url!!.isNotEmpty()) {
                            fileUrl.element = result.url
                            JLog.e("=======上传音频文件成功", "：${fileUrl.element}")
                        }
                    }
                }
            }

            is ApiResult.Error -> {
                val exception = value.exception
                if (exception.isNetworkError) {
                    ToastUtil.showShort("网络连接失败，请检查网络设置后重试")
                } else {
                    ToastUtil.showShort("上传音频文件失败:${exception.message}")
                }
            }

            is ApiResult.Loading -> {}
        }
    }
}
