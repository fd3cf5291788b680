/*
 * Pairs a ShareStatus outcome with its error code, error text and transaction.
 */
package com.quavalia.business_share_pay.data

data class ShareResult(
    val status: ShareStatus,
    val errCode: Int,
    val errStr: String?,
    val transaction: String?,
)
