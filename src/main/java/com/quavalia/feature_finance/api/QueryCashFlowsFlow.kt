/*
 * Loads one page of cash-flow records for an account type. Collecting it emits Loading, then
 * Success(CashFlowPage) or an Error. pageNum and pageSize are passed through unchecked as query
 * parameters. The direction filter is added only when it holds text.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun queryCashFlowsFlow(
    pageNum: Int,
    pageSize: Int,
    accountType: String,
    direction: String?,
    financeApi: FinanceApi,
): Flow<ApiResult<CashFlowPage>> = flow {
    emit(ApiResult.Loading)
    try {
        // linkedMapOf keeps insertion order: pageNum, pageSize and accountType, with direction
        // appended last.
        val queryMap = linkedMapOf<String, Any>(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "accountType" to accountType,
        )
        // The direction is trimmed and dropped when null or blank. So " in " is sent as "in",
        // while "  " adds no direction parameter at all.
        direction?.trim()?.takeIf { it.isNotEmpty() }?.let { queryMap["direction"] = it }

        val response = financeApi.api.queryCashFlows(queryMap)
        val payload = response.payload<CashFlowPage>()
        JLog.i(
            "FinanceApi",
            "queryCashFlows code=${response.code}, size=${payload?.records?.size}, total=${payload?.total}, pages=${payload?.pages}",
        )
        // A successful response with no decodable page still becomes an Error with code -1. Its
        // message is the server's message or a fixed fallback.
        if (response.isSuccess && payload != null) {
            emit(ApiResult.Success(payload))
        } else {
            emit(ApiResult.Error(ApiException(-1, response.message ?: "加载失败，请稍后重试")))
        }
    } catch (e: Exception) {
        JLog.e("FinanceApi", "queryCashFlows exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
