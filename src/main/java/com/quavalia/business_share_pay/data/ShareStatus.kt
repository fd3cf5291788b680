/*
 * Seven share outcomes, from accepted through denied and unsupported to generic failure.
 */
package com.quavalia.business_share_pay.data

enum class ShareStatus {
    ACCEPTED,
    CANCELLED,
    SENT_FAILED,
    COMM_ERROR,
    DENIED,
    UNSUPPORTED,
    FAILED,
}
