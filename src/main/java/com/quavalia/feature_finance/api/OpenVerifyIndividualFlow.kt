/*
 * Submits the verification code, password and randomKey for an application identified by its
 * txnSeqno and token. It emits Loading, then Success(Unit) or an Error. Unlike the apply and
 * cash-flow flows, a rejected response keeps the server's code, converted by
 * FinanceApi.financeCodeToInt, so callers can tell rejection reasons apart.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun openVerifyIndividualFlow(
    txnSeqno: String,
    token: String,
    verifyCode: String,
    password: String,
    randomKey: String,
    financeApi: FinanceApi,
): Flow<ApiResult<Unit>> = flow {
    emit(ApiResult.Loading)
    try {
        val body = mapOf(
            "txnSeqno" to txnSeqno,
            "token" to token,
            "verifyCode" to verifyCode,
            "password" to password,
            "randomKey" to randomKey,
        )
        val response = financeApi.api.openVerifyIndividual(body)
        // The code is converted before the success check, but only the error branch uses it.
        val code = FinanceApi.financeCodeToInt(response.code)
        // Only the code and message are logged; the body holding the password and verify code is
        // not.
        JLog.i("FinanceApi", "openVerifyIndividual code=${response.code}, msg=${response.message}")
        if (response.isSuccess) {
            emit(ApiResult.Success(Unit))
        } else {
            emit(ApiResult.Error(ApiException(code, response.message ?: "验证失败")))
        }
    } catch (e: Exception) {
        JLog.e("FinanceApi", "openVerifyIndividual exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
