/*
 * Compile-time constants for the privacy policy's display title and page location.
 */
package com.quavalia.feature_finance.data

object PrivacyPolicy {
    const val TITLE = "用户隐私政策"
    const val URL = "https://finance-oss.example/crm/agreements/general/policy.html"
}
