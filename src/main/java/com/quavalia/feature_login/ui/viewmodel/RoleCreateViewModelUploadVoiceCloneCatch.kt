/*
 * Flow catch handler for voice cloning. It clears loading, then sets the audio-unqualified flag
 * only when the source was not a local file. Finally it logs the exception and shows a toast with
 * its message.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.VoiceCloneBean
import kotlinx.coroutines.flow.FlowCollector

internal class RoleCreateViewModelUploadVoiceCloneCatch(private val viewModel: RoleCreateViewModel,private val isLocalFile: Boolean) {
    suspend operator fun invoke(collector: FlowCollector<ApiResult<VoiceCloneBean>>, e: Throwable) {
        viewModel._isLoading.value = false
        if(!isLocalFile){
            viewModel._isAudioUnqualified.value = true
        }
        JLog.e("====声音克隆", "：${e.message}")
        ToastUtil.showShort("声音克隆失败:${e.message}")
    }
}
