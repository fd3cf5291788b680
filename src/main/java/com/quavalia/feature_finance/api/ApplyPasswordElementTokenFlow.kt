/*
 * Requests a password-control token as a cold flow. It emits Loading, sends the scene and channel
 * plus any non-blank payee and amount to the api, then emits Success with the payload or an Error.
 * Exceptions raised inside the request are caught and emitted as an Error rather than thrown to
 * the collector.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 密码控件 passwordElementToken 申请接口：passwordScene \ flagChnl \ payeeName \ amount。
 */
internal fun FinanceApi.applyPasswordElementTokenFlow(
    passwordScene: String,
    flagChnl: String,
    payeeName: String?,
    amount: String?,
): Flow<ApiResult<PasswordElementTokenData>> = flow {
    emit(ApiResult.Loading)

    try {
        val body = linkedMapOf<String, String>(
            "passwordScene" to passwordScene,
            "flagChnl" to flagChnl,
        )
        // Optional fields are trimmed and left out when null or blank, so a payeeName of "  " adds
        // no key to the body.
        payeeName?.trim()?.takeIf { it.isNotEmpty() }?.let { body["payeeName"] = it }
        amount?.trim()?.takeIf { it.isNotEmpty() }?.let { body["amount"] = it }

        val response = api.applyPasswordElementToken(body)
        val data = response.payload()
        JLog.i(
            "FinanceApi",
            "applyPasswordElementToken code=${response.code}, hasToken=${!data?.passwordElementToken.isNullOrBlank()}",
        )

        if (response.isSuccess && data != null) {
            emit(ApiResult.Success(data))
        } else {
            // Success needs both a successful response and a non-null payload. Otherwise the
            // message is taken from the response message, then the payload's retMsg, then the
            // fixed fallback.
            emit(
                ApiResult.Error(
                    ApiException(
                        -1,
                        response.message ?: data?.retMsg ?: "获取密码控件失败",
                    ),
                ),
            )
        }
    } catch (e: Exception) {
        JLog.e("FinanceApi", "applyPasswordElementToken exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
