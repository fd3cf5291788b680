/*
 * Carries a transport order's payment details as a serializable value.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that omits any of them still decodes, and an absent
 * latestPaymentAction becomes null.
 */
@Serializable
data class TransportPayment(
    val paymentStatus: String = "",
    val paymentMethod: String = "",
    val paymentStage: String = "",
    val remainingPayFen: Int = 0,
    val needOrderPayment: Boolean = false,
    val latestPaymentAction: TransportPaymentAction? = null
)
