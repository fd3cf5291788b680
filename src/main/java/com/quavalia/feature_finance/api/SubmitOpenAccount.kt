/*
 * Emits Loading, then builds the request from the form map through
 * FinanceApi.buildOpenAccountSubmitPayload and submits it. Success is decided from the opened flag
 * or the business code. Success carries the response data, while failures and exceptions become
 * Error results.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 开户申请提交 emit 步骤。
 */
internal suspend fun FlowCollector<ApiResult<OpenAcctSubmitData>>.submitOpenAccount(body: Map<String, Any?>, api: FinanceApi) {
    emit(ApiResult.Loading)
    try {
        val payload = FinanceApi.buildOpenAccountSubmitPayload(body)
        val response = api.api.submitOpenAccount(payload)
        // With no payload, the data is built from the response's own code and message, so the
        // checks below still have something to test.
        val data = response.payload() ?: OpenAcctSubmitData(
            bizCode = response.code,
            bizMessage = response.message,
        )
        val bizCode = data.bizCode ?: response.code
        // Numbers compare by integer value and other values by trimmed text. So 1, 1.0 and " 1 "
        // pass, while "01" fails.
        val bizCodeOk = when (bizCode) {
            is Number -> bizCode.toInt() == 1
            else -> bizCode.toString().trim() == "1"
        }
        // An explicit "opened" flag takes precedence over the business code
        val success = when (data.opened) {
            true -> true
            false -> false
            null -> bizCodeOk
        }
        JLog.i("FinanceApi", "submitOpenAccount opened=${data.opened}, bizCode=$bizCode, msg=${data.bizMessage}")
        if (success) {
            emit(ApiResult.Success(data))
        } else {
            // A blank business message falls through to the response message, then to the fixed
            // text.
            val message = data.bizMessage?.takeIf { it.isNotBlank() }
                ?: response.message
                ?: "开户申请提交失败"
            emit(ApiResult.Error(ApiException(-1, message)))
        }
    } catch (e: Exception) {
        JLog.e("FinanceApi", "submitOpenAccount exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
