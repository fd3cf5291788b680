/*
 * Holds the eID NFC settings that EidNfcConfigManager validates and publishes.
 */
package com.quavalia.feature_finance.nfc

data class EidNfcConfig(
    val enabled: Boolean,
    val appId: String,
    val host: String,
    val port: Int,
    val httpPort: Int,
    val envCode: Int
)
