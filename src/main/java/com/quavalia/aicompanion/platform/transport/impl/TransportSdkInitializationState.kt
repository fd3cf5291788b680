/*
 * Remembers the config the SDK was initialized with and decides whether a request initializes, is
 * skipped or is rejected.
 */
package com.quavalia.aicompanion.platform.transport.impl

import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig

internal class TransportSdkInitializationState {
    private var initializedConfig: TransportPrivacyConfig? = null

    val isInitialized: Boolean
        get() = initializedConfig != null

    fun decide(
        config: TransportPrivacyConfig,
        consented: Boolean,
    ): TransportSdkInitializationDecision {
        // Validation runs before the consent check, so an invalid config throws even when consent
        // is missing.
        config.requireValid()
        if (!consented) return TransportSdkInitializationDecision.NotConsented

        val existingConfig = initializedConfig
        return when {
            existingConfig == null -> TransportSdkInitializationDecision.NeedsInitialization
            // Compares all three flags through data-class equality. Any differing flag falls
            // through to error, which throws IllegalStateException.
            existingConfig == config -> TransportSdkInitializationDecision.AlreadyInitialized
            else -> error("TransportSdk is already initialized with another config")
        }
    }

    fun markInitialized(config: TransportPrivacyConfig) {
        initializedConfig = config
    }
}
