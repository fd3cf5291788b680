/*
 * Holds the pay request data handed to the host's onPay hook.
 */
package com.quavalia.aicompanion.uniapp

data class PayParams(
    val channel: String,
    val orderId: String,
    val payParams: Map<String, Any?>,
)
