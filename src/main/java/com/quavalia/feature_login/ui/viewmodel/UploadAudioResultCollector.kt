/*
 * Handles each result from the voice-clone flow. Success stores the clone data, clears loading and
 * calls onSuccess. Error clears loading, logs the message and shows a toast. Loading emissions
 * change nothing.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.model.VoiceCloneBean

import kotlinx.coroutines.flow.FlowCollector

// 声音克隆结果处理
internal class UploadAudioResultCollector(
    private val viewModel: RoleCreateViewModel,
    private val onSuccess: () -> Unit,
    private val isLocalFile: Boolean,
) : FlowCollector<ApiResult<VoiceCloneBean>> {
    override suspend fun emit(voiceBean: ApiResult<VoiceCloneBean>) {
        when (voiceBean) {
            is ApiResult.Success -> {
                // Success resets the unqualified flag, so a flag set by an earlier failure is
                // cleared.
                viewModel._isAudioUnqualified.value = false
                viewModel.setVoiceBean(voiceBean.data)
                viewModel._isLoading.value = false
                // onSuccess runs only after the bean is stored and loading is cleared.
                onSuccess()
            }

            is ApiResult.Error -> {
                // Failures mark only non-local audio as unqualified, matching the checks in
                // UploadAudioFileAction.
                if (!isLocalFile) {
                    viewModel._isAudioUnqualified.value = true
                }
                viewModel._isLoading.value = false
                JLog.e("====声音克隆22", "：" + voiceBean.exception.message)
                ToastUtil.showShort("声音克隆失败:" + voiceBean.exception.message)
            }

            ApiResult.Loading -> {
            }
        }
    }
}
