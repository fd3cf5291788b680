/*
 * Applies the host's privacy choices to the AMap maps, search and location SDKs, then initializes
 * the maps SDK at most once. The shared initialization state decides first whether to proceed.
 * Only on NeedsInitialization are the privacy calls made, show before agree for each SDK, and they
 * all run before MapsInitializer.initialize. An exception from any of them becomes Failed and
 * leaves the state unmarked, so a later call tries again.
 */
package com.quavalia.aicompanion.platform.transport.impl

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.quavalia.aicompanion.platform.transport.api.TransportPrivacyConfig

object TransportSdk {
    /**
     * Only the synchronized initialize writes this state, so decide and markInitialized cannot
     * interleave between two callers.
     */
    private val initializationState = TransportSdkInitializationState()

    fun isInitialized(): Boolean = initializationState.isInitialized

    @Synchronized
    internal fun initialize(
        context: Context,
        config: TransportPrivacyConfig,
        consented: Boolean,
    ): TransportSdkInitializationResult {
        // decide can throw, from requireValid or on a differing config. It runs before the try, so
        // that exception propagates to the caller instead of becoming Failed.
        when (initializationState.decide(config, consented)) {
            TransportSdkInitializationDecision.AlreadyInitialized -> {
                return TransportSdkInitializationResult.AlreadyInitialized
            }
            TransportSdkInitializationDecision.NotConsented -> {
                return TransportSdkInitializationResult.NotConsented
            }
            TransportSdkInitializationDecision.NeedsInitialization -> Unit
        }

        return try {
            MapsInitializer.updatePrivacyShow(
                context.applicationContext,
                config.privacyPolicyShown,
                config.privacyPolicyContainsAmap,
            )
            MapsInitializer.updatePrivacyAgree(
                context.applicationContext,
                consented,
            )
            ServiceSettings.updatePrivacyShow(
                context.applicationContext,
                config.privacyPolicyShown,
                config.privacyPolicyContainsAmap,
            )
            ServiceSettings.updatePrivacyAgree(
                context.applicationContext,
                consented,
            )
            AMapLocationClient.updatePrivacyShow(
                context.applicationContext,
                config.privacyPolicyShown,
                config.privacyPolicyContainsAmap,
            )
            AMapLocationClient.updatePrivacyAgree(
                context.applicationContext,
                consented,
            )
            AMapUtilCoreApi.setCollectInfoEnable(config.collectInfoEnabled)
            // Runs after every privacy call, and markInitialized follows it, so the config is
            // recorded only when initialization returns without throwing.
            MapsInitializer.initialize(context.applicationContext)
            initializationState.markInitialized(config)
            TransportSdkInitializationResult.Initialized
        } catch (exception: Exception) {
            TransportSdkInitializationResult.Failed(exception)
        }
    }
}
