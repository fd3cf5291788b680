/*
 * Carries a single optional token string, which defaults to null.
 */
package com.quavalia.feature_finance.api

data class RegPhoneVerifyCodeApplyData(
    val token: String? = null
)
