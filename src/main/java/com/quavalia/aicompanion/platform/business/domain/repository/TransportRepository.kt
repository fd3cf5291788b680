/*
 * Defines the transport contract as suspend calls grouped by trip stage: serviceability check and
 * quote, order creation and lookup, payment, an in-trip MQTT session and destination change,
 * post-trip share, review and cancel, and per-user contacts and home address. Every call returns
 * Result; order calls after creation are keyed by an orderNo string, while contact and address
 * calls take a Long userId.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.transport.CreateOrderRequest
import com.quavalia.aicompanion.platform.business.model.transport.CreateQuoteRequest
import com.quavalia.aicompanion.platform.business.model.transport.GetOrCreatePaymentResult
import com.quavalia.aicompanion.platform.business.model.transport.ModifyDestinationRequest
import com.quavalia.aicompanion.platform.business.model.transport.OrderShareResult
import com.quavalia.aicompanion.platform.business.model.transport.QuoteResult
import com.quavalia.aicompanion.platform.business.model.transport.ServiceabilityResult
import com.quavalia.aicompanion.platform.business.model.transport.TransportContact
import com.quavalia.aicompanion.platform.business.model.transport.TransportHomeAddress
import com.quavalia.aicompanion.platform.business.model.transport.TransportMqttSession
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.core.common.result.Result

interface TransportRepository {
    // 行程规划
    suspend fun checkServiceability(latitude: Double, longitude: Double): Result<ServiceabilityResult>
    suspend fun createQuote(request: CreateQuoteRequest): Result<QuoteResult>

    // 订单创建
    suspend fun createOrder(request: CreateOrderRequest): Result<TransportOrder>
    /**
     * A bare call asks for page 1 with 10 orders, and the orders come back as a plain list rather
     * than a paged wrapper.
     */
    suspend fun getOrderList(pageNum: Int = 1, pageSize: Int = 10): Result<List<TransportOrder>>
    suspend fun getOrderDetail(orderNo: String): Result<TransportOrder>

    // 积分+支付
    suspend fun getOrCreatePayment(orderNo: String): Result<GetOrCreatePaymentResult>
    /**
     * Takes no order number and may succeed with null, which callers must handle as the case with
     * no order.
     */
    suspend fun getLastOrderStatus(): Result<TransportOrder?>

    // 行中管理
    suspend fun getMqttSession(): Result<TransportMqttSession>
    suspend fun modifyDestination(orderNo: String, request: ModifyDestinationRequest): Result<Unit>

    // 行后服务
    suspend fun shareOrder(orderNo: String): Result<OrderShareResult>
    suspend fun submitReview(orderNo: String, rating: Int): Result<Unit>
    suspend fun cancelOrder(orderNo: String): Result<Unit>

    // 常用联系人
    suspend fun getContacts(userId: Long): Result<List<TransportContact>>
    suspend fun saveContact(userId: Long, contact: TransportContact): Result<Unit>
    suspend fun deleteContact(userId: Long, contactId: Long): Result<Unit>

    // 回家地址
    suspend fun saveHomeAddress(userId: Long, address: TransportHomeAddress): Result<Unit>
    /**
     * The payload is nullable, so a successful Result may still hold no saved home address.
     */
    suspend fun getHomeAddress(userId: Long): Result<TransportHomeAddress?>
}
