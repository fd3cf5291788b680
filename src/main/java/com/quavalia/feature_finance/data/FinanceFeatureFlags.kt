/*
 * Holds compile-time feature switches; wallet featured services are on.
 */
package com.quavalia.feature_finance.data

/** 功能开关。 */
object FinanceFeatureFlags {
    const val SHOW_WALLET_FEATURED_SERVICES = true
}
