package com.quavalia.feature_finance.api

/**
 * Holds two agreement URLs; either may be null.
 */
data class GeneralAgreementsData(
    val techServiceAgreementUrl: String? = null,
    val lianlianServiceAgreementUrl: String? = null,
)
