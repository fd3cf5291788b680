/*
 * Emits Loading, then uploads the image as a JPEG multipart part named "file" and emits either the
 * card number or an Error. Any exception is logged and turned into an unknown-error result.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 识别银行卡 emit 步骤。
 */
internal suspend fun FlowCollector<ApiResult<String>>.recognizeBankCard(file: File, api: FinanceApi) {
    emit(ApiResult.Loading)
    try {
        val requestBody = file.asRequestBody("image/jpeg".toMediaType())
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val response = api.api.recognizeBankCard(part)
        val raw = response.payload()?.bankCardNo.orEmpty()
        // Keeps only digits, so "6222 0212 3456" becomes "622202123456". A missing payload or
        // number gives an empty string, which leads to the error branch.
        val cardNo = raw.filter { it.isDigit() }
        JLog.i("FinanceApi", "recognizeBankCard code=${response.code}, hasNo=${cardNo.isNotEmpty()}")
        // Both conditions are needed: a successful response without any digits still emits an
        // Error.
        if (response.isSuccess && cardNo.isNotEmpty()) {
            emit(ApiResult.Success(cardNo))
        } else {
            emit(ApiResult.Error(ApiException(-1, response.message ?: "识别失败，请重试")))
        }
    } catch (e: Exception) {
        JLog.e("FinanceApi", "recognizeBankCard exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
