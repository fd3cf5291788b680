/*
 * Builds the individual account-opening request from the two collected form steps and returns it
 * as a cold Flow. Collecting it emits Loading, then a Success or an Error. The request body comes
 * from FinanceApi.buildOpenApplyBody and is sent through financeApi.api. The reply is read as
 * OpenAcctApplyData.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun openApplyIndividualFlow(
    step1: Map<String, Any>,
    step2: Map<String, Any>,
    skippedBankStep: Boolean,
    financeApi: FinanceApi,
): Flow<ApiResult<OpenAcctApplyData>> = flow {
    emit(ApiResult.Loading)
    try {
        val body = FinanceApi.buildOpenApplyBody(step1, step2, skippedBankStep)
        val response = financeApi.api.openApplyIndividual(body)
        val data = response.payload<OpenAcctApplyData>()
        // Logs only whether a token came back, never the token itself.
        JLog.i("FinanceApi", "openApplyIndividual code=${response.code}, hasToken=${data?.token?.isNotBlank() == true}")
        // Success needs both a non-blank token and a non-blank txnSeqno, the values
        // openVerifyIndividualFlow takes as input. A successful response missing either still ends
        // as an Error with code -1.
        if (data != null && response.isSuccess && !data.token.isNullOrBlank() && !data.txnSeqno.isNullOrBlank()) {
            emit(ApiResult.Success(data))
        } else {
            emit(ApiResult.Error(ApiException(-1, response.message ?: "获取验证码失败")))
        }
    } catch (e: Exception) {
        // Any exception from building, sending or decoding is logged and emitted as an Error
        // instead of being rethrown to the collector.
        JLog.e("FinanceApi", "openApplyIndividual exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
