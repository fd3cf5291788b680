/*
 * Adapts TransportApi to the TransportRepository contract for serviceability checks, quotes,
 * orders, payments, sharing, reviews, contacts, the home address and MQTT session credentials.
 * Every method takes the same path: it calls the matching endpoint inside safeApiCall, throws
 * BusinessException.ApiError with the response's code and message when isSuccess is false, and
 * then unwraps data. The block never returns an error value, so turning thrown exceptions into a
 * Result is left to safeApiCall. When data is missing, a method either throws EmptyData,
 * substitutes an empty value or passes null through, depending on the method. No state is kept
 * between calls beyond the two injected collaborators.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.TransportApi
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.CreateOrderRequest
import com.quavalia.aicompanion.platform.business.model.transport.CreateQuoteRequest
import com.quavalia.aicompanion.platform.business.model.transport.GetOrCreatePaymentResult
import com.quavalia.aicompanion.platform.business.model.transport.ModifyDestinationRequest
import com.quavalia.aicompanion.platform.business.model.transport.OrderShareResult
import com.quavalia.aicompanion.platform.business.model.transport.QuoteResult
import com.quavalia.aicompanion.platform.business.model.transport.ServiceabilityResult
import com.quavalia.aicompanion.platform.business.model.transport.SubmitReviewRequest
import com.quavalia.aicompanion.platform.business.model.transport.TransportContact
import com.quavalia.aicompanion.platform.business.model.transport.TransportHomeAddress
import com.quavalia.aicompanion.platform.business.model.transport.TransportMqttSession
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

class TransportRepositoryImpl(
    private val api: TransportApi,
    private val safeApiCall: SafeApiCall
) : TransportRepository {

    override suspend fun checkServiceability(
        latitude: Double,
        longitude: Double
    ): Result<ServiceabilityResult> = safeApiCall {
        // Coordinates are sent as strings built by Double.toString, so 31.23 becomes "31.23",
        // while a magnitude below 0.001, such as 0.0005, becomes "5.0E-4".
        val response = api.checkServiceability(latitude.toString(), longitude.toString())
        // The success check runs before data is read, so a failed response that still carries a
        // payload is reported as ApiError, not returned.
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // A successful response without data is raised as an error rather than returned, because
        // the result type is non-nullable.
        response.data ?: throw BusinessException.EmptyData("城市服务查询结果为空")
    }

    override suspend fun createQuote(request: CreateQuoteRequest): Result<QuoteResult> = safeApiCall {
        val response = api.createQuote(request)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: throw BusinessException.EmptyData("报价结果为空")
    }

    override suspend fun createOrder(request: CreateOrderRequest): Result<TransportOrder> = safeApiCall {
        val response = api.createOrder(request)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: throw BusinessException.EmptyData("下单结果为空")
    }

    override suspend fun getOrderDetail(orderNo: String): Result<TransportOrder> = safeApiCall {
        val response = api.getOrderDetail(orderNo)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: throw BusinessException.EmptyData("订单详情为空")
    }

    override suspend fun getLastOrderStatus(): Result<TransportOrder?> = safeApiCall {
        val response = api.getLastOrderStatus()
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // No previous order: fall back to an empty order
        response.data ?: TransportOrder()
    }

    /**
     * pageNum and pageSize are forwarded to the API unchanged, with no validation in this method.
     */
    override suspend fun getOrderList(pageNum: Int, pageSize: Int): Result<List<TransportOrder>> = safeApiCall {
        val response = api.getOrderList(pageNum, pageSize)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // Only the records of the paged payload are returned, so any paging totals are dropped;
        // missing data and missing records both give an empty list instead of an error.
        response.data?.records ?: emptyList()
    }

    override suspend fun cancelOrder(orderNo: String): Result<Unit> = safeApiCall {
        val response = api.cancelOrder(orderNo)
        // The if statement is the block's last expression, so the block yields Unit and any
        // response data is ignored; the other Result<Unit> methods have the same shape.
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun getMqttSession(): Result<TransportMqttSession> = safeApiCall {
        val response = api.getMqttSession()
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: throw BusinessException.EmptyData("MQTT 会话凭证为空")
    }

    override suspend fun getContacts(userId: Long): Result<List<TransportContact>> = safeApiCall {
        val response = api.getContacts(userId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // A missing contact list is treated as having no contacts, not as an error.
        response.data ?: emptyList()
    }

    override suspend fun saveContact(userId: Long, contact: TransportContact): Result<Unit> = safeApiCall {
        val response = api.saveContact(userId, contact)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun deleteContact(userId: Long, contactId: Long): Result<Unit> = safeApiCall {
        val response = api.deleteContact(contactId, userId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun getHomeAddress(userId: Long): Result<TransportHomeAddress?> = safeApiCall {
        val response = api.getHomeAddress(userId)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // Unlike most getters here, missing data is not an error: a successful response with no
        // address gives a successful null result.
        response.data
    }

    override suspend fun saveHomeAddress(userId: Long, address: TransportHomeAddress): Result<Unit> = safeApiCall {
        val response = api.saveHomeAddress(userId, address)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }

    override suspend fun modifyDestination(orderNo: String, request: ModifyDestinationRequest): Result<Unit> =
        safeApiCall {
            val response = api.modifyDestination(orderNo, request)
            if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        }

    /**
     * Fails with EmptyData when the API reports success but sends no payment data, so callers
     * never receive a null payment result.
     */
    override suspend fun getOrCreatePayment(orderNo: String): Result<GetOrCreatePaymentResult> = safeApiCall {
        val response = api.getOrCreatePayment(orderNo)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        response.data ?: throw BusinessException.EmptyData("支付单信息为空")
    }

    override suspend fun shareOrder(orderNo: String): Result<OrderShareResult> = safeApiCall {
        val response = api.shareOrder(orderNo)
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
        // A successful share response without data is raised as EmptyData, matching the other
        // non-nullable getters.
        response.data ?: throw BusinessException.EmptyData("分享结果为空")
    }

    override suspend fun submitReview(orderNo: String, rating: Int): Result<Unit> = safeApiCall {
        // The rating is wrapped in SubmitReviewRequest exactly as given; this method applies no
        // range check to it.
        val response = api.submitReview(orderNo, SubmitReviewRequest(rating))
        if (!response.isSuccess) throw BusinessException.ApiError(response.code, response.message)
    }
}
