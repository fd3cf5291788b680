/*
 * Initializes the transport SDK only when the consent store reports agreement, and otherwise
 * returns NotConsented without touching the SDK.
 */
package com.quavalia.aicompanion.platform.transport.impl

import android.content.Context

import com.quavalia.aicompanion.platform.business.common.transport.TransportPrivacyConsentStore
import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig

class TransportSdkInitializerImpl(
    private val consentStore: TransportPrivacyConsentStore,
) : TransportSdkInitializer {
    override suspend fun initializeIfConsented(
        context: Context,
        hostConfig: TransportPrivacyConfig,
    ): TransportSdkInitializationResult {
        if (!consentStore.isAgreed()) return TransportSdkInitializationResult.NotConsented
        // Passes the application context rather than the caller's context, so the SDK receives one
        // that outlives any activity.
        return TransportSdk.initialize(context.applicationContext, hostConfig, true)
    }
}
