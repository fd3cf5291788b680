/*
 * Fetches one page of user coupons and reports it to a flow collector: Loading first, then exactly
 * one Success or Error. Page parameters and an optional normalized status go to
 * api.queryUserCoupons. The response code and record count are logged before the result is mapped.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

private class UserCouponsQueryFlow(
    private val pageNum: Int,
    private val pageSize: Int,
    private val couponStatus: String?,
    private val api: FinanceApi
) {
    suspend fun invoke(collector: FlowCollector<ApiResult<UserCouponPage>>) {
        collector.emit(value = ApiResult.Loading)
        try {
            // Page values are sent as decimal strings with no range check.
            val request: LinkedHashMap<String, String> = linkedMapOf("pageNum" to this.pageNum.toString(), "pageSize" to this.pageSize.toString())
            val status: String? = this.couponStatus?.trim()
            // An empty or "AVAILABLE" status is sent without a status filter
            if (status != null && !(status.length <= 0 || status.equals("AVAILABLE", ignoreCase = true))) {
                // A status of " expired " is trimmed and sent as "EXPIRED". Locale.ROOT keeps the
                // case mapping independent of the device locale.
                request["couponStatus"] = status.uppercase(Locale.ROOT)
            }
            val response: FinanceHttpResult<UserCouponPage> = this.api.api.queryUserCoupons(request)
            val data: UserCouponPage? = response.payload()
            // This logs the raw couponStatus argument, not the trimmed value that was sent.
            JLog.i("FinanceApi", "queryUserCoupons code=${response.code}, status=$couponStatus, size=${data?.records?.size}")
            if (response.isSuccess()) {
                // A null payload on success becomes an empty default UserCouponPage instead of an
                // error.
                collector.emit(value = ApiResult.Success(data ?: UserCouponPage()))
            } else {
                collector.emit(value = ApiResult.Error(ApiException(-1, response.message ?: "优惠券加载失败，请稍后重试")))
            }
        } catch (e: java.lang.Exception) {
            // Any exception becomes an unknown error carrying its message, or "Unknown error" when
            // the message is null.
            JLog.e("FinanceApi", "queryUserCoupons exception: ${e.message}", e)
            collector.emit(value = ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
        }
    }
}
