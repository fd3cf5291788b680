/*
 * Three payment outcomes that a PayResult can report: success, cancellation or failure.
 */
package com.quavalia.business_share_pay.data

enum class PayStatus {
    SUCCESS,
    CANCELLED,
    FAILED,
}
