/*
 * Declares the Retrofit suspend endpoints for ride orders and for the user's contacts and home
 * address, each wrapping its payload in a BaseResponse. Order calls after creation address one
 * order through its orderNo path segment, while contact and address calls name the user through a
 * userId query parameter. The leading slash on every path makes it resolve from the host root of
 * the Retrofit base URL, not from any path the base URL carries.
 */
package com.quavalia.aicompanion.platform.business.data.api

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
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrderListResult

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 接送资源（Retrofit）：service-business、contact。
 */
interface TransportApi {

    // region ── service-business ─────────────────────────────────────────────────────────

    @GET("/api/v1/travel/serviceability")
    suspend fun checkServiceability(
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
    ): BaseResponse<ServiceabilityResult>

    /**
     * Takes no body; the session details come back in the response data.
     */
    @POST("/api/v1/travel/mqtt/session")
    suspend fun getMqttSession(): BaseResponse<TransportMqttSession>

    /**
     * Serializes the CreateQuoteRequest as the JSON body and returns the priced QuoteResult.
     */
    @POST("/api/v1/travel/quotes")
    suspend fun createQuote(@Body request: CreateQuoteRequest): BaseResponse<QuoteResult>

    /**
     * Returns the created TransportOrder, whose order number the later per-order endpoints expect
     * in their path.
     */
    @POST("/api/v1/travel/orders")
    suspend fun createOrder(@Body request: CreateOrderRequest): BaseResponse<TransportOrder>

    /**
     * The orderNo value is substituted into the {orderNo} placeholder, so the two names must stay
     * in step.
     */
    @GET("/api/v1/travel/orders/{orderNo}")
    suspend fun getOrderDetail(@Path("orderNo") orderNo: String): BaseResponse<TransportOrder>

    /**
     * The payload type is nullable, so a successful response may carry no order and callers must
     * handle a null data field.
     */
    @GET("/api/v1/travel/orders/last/status")
    suspend fun getLastOrderStatus(): BaseResponse<TransportOrder?>

    /**
     * Kotlin defaults request the first page with ten items, so callers may pass only the filters
     * they need.
     */
    @GET("/api/v1/travel/orders/history")
    suspend fun getOrderList(
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 10,
        @Query("orderStatus") orderStatus: String = "",
        @Query("orderCreateStatus") orderCreateStatus: String = "",
    ): BaseResponse<TransportOrderListResult>

    /**
     * Returns BaseResponse of Unit, so success is read from the envelope alone, not from any data.
     */
    @POST("/api/v1/travel/orders/{orderNo}/cancel")
    suspend fun cancelOrder(@Path("orderNo") orderNo: String): BaseResponse<Unit>

    /**
     * Combines the order number in the path with the new destination in the JSON body.
     */
    @POST("/api/v1/travel/orders/{orderNo}/modify-destination")
    suspend fun modifyDestination(
        @Path("orderNo") orderNo: String,
        @Body request: ModifyDestinationRequest,
    ): BaseResponse<Unit>

    /**
     * Posts the review for one order; the envelope carries no data on success.
     */
    @POST("/api/v1/travel/orders/{orderNo}/reviews")
    suspend fun submitReview(
        @Path("orderNo") orderNo: String,
        @Body request: SubmitReviewRequest,
    ): BaseResponse<Unit>

    /**
     * Returns an OrderShareResult built by the server for the given order.
     */
    @POST("/api/v1/travel/orders/{orderNo}/share")
    suspend fun shareOrder(@Path("orderNo") orderNo: String): BaseResponse<OrderShareResult>

    /**
     * Returned data is a GetOrCreatePaymentResult for the order named in the path.
     */
    @GET("/api/v1/travel/orders/{orderNo}/payment")
    suspend fun getOrCreatePayment(@Path("orderNo") orderNo: String): BaseResponse<GetOrCreatePaymentResult>

    // endregion

    // region ── contact ─────────────────────────────────────────────────────────

    @GET("/api/contacts")
    suspend fun getContacts(@Query("userId") userId: Long): BaseResponse<List<TransportContact>>

    /**
     * Sends the contact as the JSON body and the owning user as a query parameter.
     */
    @POST("/api/contacts")
    suspend fun saveContact(
        @Query("userId") userId: Long,
        @Body contact: TransportContact,
    ): BaseResponse<Unit>

    /**
     * The contact id fills the path while userId goes in the query; unlike the other writes, the
     * data is a Boolean.
     */
    @DELETE("/api/contacts/{id}")
    suspend fun deleteContact(
        @Path("id") contactId: Long,
        @Query("userId") userId: Long,
    ): BaseResponse<Boolean>

    /**
     * Data is nullable, so a successful reply can still lack a home address.
     */
    @GET("/api/address")
    suspend fun getHomeAddress(@Query("userId") userId: Long): BaseResponse<TransportHomeAddress?>

    /**
     * Writes the address for the user named by userId and returns no data.
     */
    @POST("/api/address")
    suspend fun saveHomeAddress(
        @Query("userId") userId: Long,
        @Body address: TransportHomeAddress,
    ): BaseResponse<Unit>

    // endregion
}
