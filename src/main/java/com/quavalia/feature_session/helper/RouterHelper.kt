package com.quavalia.feature_session.helper

/**
 * Holds the https and http forms of the same host.
 */
internal val BUSINESS_WHITELIST_PREFIXES = listOf(
    "https://mer-dev.business.example",
    "http://mer-dev.business.example"
)
