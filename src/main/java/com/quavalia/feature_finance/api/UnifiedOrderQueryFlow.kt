/*
 * Runs one unified order lookup and reports its progress to a flow collector: Loading first, then
 * exactly one Success or Error. It sends the merchant id plus at most one order identifier through
 * FinanceApi.Companion.buildTradeBaseRequest to tradeApi.queryUnifiedOrder. It then maps the
 * response to an ApiResult. Any exception is logged and emitted as an unknown error.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

private class UnifiedOrderQueryFlow(
    private val merId: String,
    private val onlineChannelOrderId: String?,
    private val merOrderId: String?,
    private val api: FinanceApi
) {
    suspend fun invoke(collector: FlowCollector<ApiResult<UnifiedOrderQueryData>>) {
        collector.emit(value = ApiResult.Loading)
        try {
            val orderFields: LinkedHashMap<String, String> = LinkedHashMap()
            orderFields["merId"] = this.merId
            // Trimming and null-to-empty mean a null, empty or whitespace-only id is treated as
            // absent.
            val onlineOrderId: String = this.onlineChannelOrderId?.trim() ?: ""
            val merOrder: String = this.merOrderId?.trim() ?: ""
            val queryField: String
            // The online channel order id takes precedence over the merchant order id
            if (onlineOrderId.length > 0) {
                orderFields["onlineChannelOrderId"] = onlineOrderId
            } else if (merOrder.length > 0) {
                // If both ids are blank, only merId is sent.
                orderFields["merOrderId"] = merOrder
            }
            val response: FinanceHttpResult<UnifiedOrderQueryData> = this.api.tradeApi.queryUnifiedOrder(FinanceApi.Companion.buildTradeBaseRequest(orderFields))
            val data: UnifiedOrderQueryData? = response.payload()
            // A successful response with a null payload is not a success here and ends as an
            // Error.
            if (response.isSuccess() && data != null) {
                // The message comes from data.message, then data.msg, then response.message. For
                // example, a null message with msg "ok" gives "ok".
                val resolvedMessage: String? = data.message ?: (data.msg ?: response.message)
                collector.emit(value = ApiResult.Success(data.copy(message = resolvedMessage)))
                return
            }
            // A server message takes priority; otherwise a fixed default failure text is used with
            // code -1.
            if (response.message != null) {
                queryField = response.message.orEmpty()
            } else {
                queryField = "查询订单失败"
            }
            collector.emit(value = ApiResult.Error(ApiException(-1, queryField)))
        } catch (e: java.lang.Exception) {
            JLog.e("FinanceApi", "queryUnifiedOrder exception: ${e.message}", e)
            collector.emit(value = ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }
}
