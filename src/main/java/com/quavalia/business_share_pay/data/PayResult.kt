/*
 * Pairs a PayStatus outcome with the raw error code, error text, transaction and type.
 */
package com.quavalia.business_share_pay.data

data class PayResult(
    val status: PayStatus,
    val errCode: Int,
    val errStr: String?,
    val transaction: String?,
    val rawType: Int,
)
