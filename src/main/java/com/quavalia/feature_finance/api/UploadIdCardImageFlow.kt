/*
 * Uploads an ID card image as a multipart request and reports progress to the flow collector as
 * Loading, then Success or Error. The image goes out as JPEG, with a fixed scene value and the
 * side string as the document type. Success needs both a successful response and a non-blank
 * docId.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

// Emits Loading, then either the uploaded file data or an error.
internal suspend fun FlowCollector<ApiResult<FinanceFileUploadData>>.uploadIdCardImageFlow(
    file: File,
    side: String,
    api: FinanceApi,
) {
    emit(ApiResult.Loading)
    try {
        // The JPEG media type is fixed, whatever the file's real format.
        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val multipartFile = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val sceneRequestBody = "USER_IMAGE".toRequestBody("text/plain".toMediaTypeOrNull())
        val docTypeRequestBody = side.toRequestBody("text/plain".toMediaTypeOrNull())

        val response = api.api.uploadIdCardFile(
            multipartFile,
            sceneRequestBody,
            docTypeRequestBody,
        )

        val payload = response.payload()
        // Trimming means a docId made only of whitespace counts as empty, so that upload is
        // treated as failed.
        val docId = payload?.docId?.trim().orEmpty()
        JLog.i(
            "FinanceApi",
            "uploadIdCardImage side=$side code=${response.code}, docId=$docId, ocrFlag=${payload?.ocrFlag}",
        )

        if (response.isSuccess() && docId.isNotEmpty()) {
            // payload!! holds here because a non-empty docId can only come from a non-null
            // payload.
            emit(ApiResult.Success(payload!!))
        } else {
            // Uses error code -1 and the server message if present, otherwise a fixed fallback
            // text.
            emit(
                ApiResult.Error(
                    ApiException(
                        -1,
                        response.message ?: "上传成功但未返回文件ID",
                    )
                )
            )
        }
    } catch (e: Exception) {
        // Exceptions from building the parts or from the API call become an unknown-error result
        // instead of reaching the collector.
        JLog.e("FinanceApi", "uploadIdCardImage exception: ${e.message}", e)
        emit(
            ApiResult.Error(
                ApiException.unknownError(e.message ?: "Unknown error")
            )
        )
    }
}
