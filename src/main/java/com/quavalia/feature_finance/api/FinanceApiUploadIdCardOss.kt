/*
 * Uploads an ID card image as a multipart request and reports the outcome as a cold Flow: Loading
 * first, then one Success or Error. Nothing is sent until the Flow is collected, and a server
 * success is still reported as Error unless it carries both a docId and a url.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * OSS path：与
 * [FinanceApiService.uploadIdCardOssFile] 对接，返回 docId（及业务字段 [FinanceFileUploadData.url] 等）。
 */
internal fun FinanceApi.uploadIdCardOss(
    file: File,
    side: String
): Flow<ApiResult<FinanceFileUploadData>> = flow {
    emit(ApiResult.Loading)
    try {
        // The media type is fixed to image/jpeg whatever the file's contents or extension.
        val mediaType = "image/jpeg".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)
        val multipartFile = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val contextType = "USER_IMAGE".toRequestBody("text/plain".toMediaTypeOrNull())
        val sideBody = side.toRequestBody("text/plain".toMediaTypeOrNull())

        val result = api.uploadIdCardOssFile(
            file = multipartFile,
            contextType = contextType,
            side = sideBody
        )
        val data = result.payload()

        // Trimming before orEmpty makes a whitespace-only docId count as missing, e.g. "  "
        // becomes "" and fails the check below.
        val docId = data?.docId?.trim().orEmpty()
        val returnedUrl = data?.url?.trim().orEmpty()
        JLog.i(
            "FinanceApi",
            "uploadIdCardOss side=$side code=${result.code}, docId=$docId, hasUrl=${returnedUrl.isNotEmpty()}, ocrFlag=${data?.ocrFlag}"
        )

        if (result.isSuccess()) {
            // docId is checked before url, so a response missing both reports the file ID error.
            when {
                docId.isEmpty() -> emit(ApiResult.Error(ApiException(-1, "上传成功但未返回文件ID")))
                returnedUrl.isEmpty() -> emit(ApiResult.Error(ApiException(-1, "上传成功但未返回OSS地址")))
                else -> emit(ApiResult.Success(data!!))
            }
        } else {
            val errorMessage = result.message ?: "上传失败"
            emit(ApiResult.Error(ApiException(-1, errorMessage)))
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the collector stops normally instead of receiving an Error
        // emission.
        if (e is CancellationException) throw e
        JLog.e("FinanceApi", "uploadIdCardOss exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
