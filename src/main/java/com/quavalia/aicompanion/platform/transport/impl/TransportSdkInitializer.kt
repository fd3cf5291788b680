/*
 * The contract for initializing the transport SDK from the host's privacy config; it suspends and
 * reports the outcome as a result value.
 */
package com.quavalia.aicompanion.platform.transport.impl

import android.content.Context
import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig

interface TransportSdkInitializer {
    suspend fun initializeIfConsented(
        context: Context,
        hostConfig: TransportPrivacyConfig,
    ): TransportSdkInitializationResult
}
