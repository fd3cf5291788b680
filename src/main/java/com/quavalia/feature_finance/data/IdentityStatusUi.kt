/*
 * Pairs a status label with one IdentityStatusDot state.
 */
package com.quavalia.feature_finance.data

data class IdentityStatusUi(
    val label: String,
    val dot: IdentityStatusDot
)
