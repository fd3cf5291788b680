/*
 * Holds optional identity info plus front and back image URLs and document IDs, all defaulting to
 * null.
 */
package com.quavalia.feature_finance.api

data class NfcIdentityQueryData(
    val identityInfo: NfcIdentityInfo? = null,
    val frontImageUrl: String? = null,
    val backImageUrl: String? = null,
    val frontDocId: String? = null,
    val backDocId: String? = null
)
