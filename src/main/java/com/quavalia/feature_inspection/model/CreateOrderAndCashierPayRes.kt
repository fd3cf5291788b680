/*
 * Bundles order code, cashier order id, cashier page URL and pay amount, all non-null strings.
 */
package com.quavalia.feature_inspection.model

data class CreateOrderAndCashierPayRes(
    val orderCode: String,
    val cashierOrderId: String,
    val cashierPageUrl: String,
    val payAmount: String
)
