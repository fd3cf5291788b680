/*
 * Holds one transport order as a kotlinx-serializable value: status codes, cancellation details,
 * start and end locations, and optional driver, vehicle, trip, fare and payment parts that stay
 * null until supplied.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input with missing keys; cancelRequestStatus then
 * falls back to NONE and the integer amounts to zero.
 */
@Serializable
data class TransportOrder(
    val orderNo: String = "",
    val orderStatus: String = "",
    val orderCreateStatus: String = "",
    val eventCode: String = "",
    val eventDesc: String = "",
    val cancelRequestStatus: String = "NONE",
    val cancelSource: String? = null,
    val cancelFeeFen: Int = 0,
    val start: TransportLocation = TransportLocation(),
    val end: TransportLocation = TransportLocation(),
    val driver: TransportDriver? = null,
    val vehicle: TransportVehicle? = null,
    val trip: TransportTrip? = null,
    val fare: TransportFare? = null,
    val payment: TransportPayment? = null,
    val estimatedPrice: Int = 0,
    val actualCost: Int = 0,
    val paymentAction: TransportPaymentAction? = null
)
