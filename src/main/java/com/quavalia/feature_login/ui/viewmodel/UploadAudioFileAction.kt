/*
 * Picks the audio to send, uploads it through the repository, then starts a voice clone with the
 * returned URL and a greeting that names the selected role. The two Ref holders carry state
 * between steps: upFile receives the chosen file, and fileUrl goes to UploadFileUrlCollector and
 * is read once the upload flow finishes. Errors and clone results go to separate handler and
 * collector classes.
 */
package com.quavalia.feature_login.ui.viewmodel

import android.net.Uri

import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.file.FileUtils

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.catch

/**
 * 上传音频的完整顺序逻辑：
 * 上传文件（Flow 流）→ 声音克隆（Flow 流）
 */
internal class UploadAudioFileAction(
    private val upFile: Ref.ObjectRef<File?>,
    private val isLocalFile: Boolean,
    private val uri: Uri?,
    private val file: File?,
    private val viewModel: RoleCreateViewModel,
    private val fileUrl: Ref.ObjectRef<String>,
    private val onSuccess: () -> Unit
) {
    suspend fun run() {
        // A local file with a Uri is copied into a File first; otherwise the given file is used,
        // which may be null.
        upFile.element = if (isLocalFile && uri != null) {
            FileUtils.copyUriToFile(ToolApp.context, uri)
        } else {
            file
        }

        // A missing file stops here with loading cleared; only non-local audio is also flagged as
        // unqualified.
        if (upFile.element == null) {
            viewModel._isLoading.value = false
            if (!isLocalFile) {
                viewModel._isAudioUnqualified.value = true
            }
            return
        }

        // ① 上传文件
        viewModel.roleRepository.uploadVoice(upFile.element!!)
            .catch(UploadVoiceErrorHandler(viewModel))
            .collect(UploadFileUrlCollector(fileUrl))

        // An empty upload URL ends the sequence the same way a missing file does.
        if (fileUrl.element!!.isEmpty()) {
            viewModel._isLoading.value = false
            if (!isLocalFile) {
                viewModel._isAudioUnqualified.value = true
            }
            return
        }

        // ② VoiceClone
        val params = hashMapOf<String, Any>()
        params["voiceUrl"] = fileUrl.element
        // The greeting falls back to "多多" when no role is selected or its name is null.
        params["text"] =
            "你好啊！我是${
                viewModel.selectedRole.value?.name ?: "多多"
            }！这是刚刚制作的我的声音效果哦您还满意吗？"

        viewModel.roleRepository.voiceClone(params)
            .catch(VoiceCloneErrorHandler(viewModel, isLocalFile))
            .collect(UploadAudioResultCollector(viewModel, onSuccess,isLocalFile))
    }
}
