/*
 * Gets the device's current position once through the AMap location client and exposes the
 * callback-based SDK as a suspending call. getCurrentLocation first checks SDK initialization and
 * permission. It then builds a single-shot, high-accuracy client that also asks for an address,
 * and resumes with a TransportLocation or null. SDK exceptions and failed fixes are logged and
 * reported as null. Each client created is destroyed on the result callback, on cancellation, or
 * when setup throws.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TransportLocationProvider(
    private val applicationContext: Context,
    private val logger: Logger
) {
    /**
     * Either a fine or a coarse grant is enough here, even though the option below asks for high
     * accuracy.
     */
    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    suspend fun getCurrentLocation(): TransportLocation? = suspendCancellableCoroutine { continuation ->
        if (!TransportSdk.isInitialized()) {
            logger.e { "getCurrentLocation failed: TransportSdk is not initialized" }
            // Resuming and returning ends the suspension at once, before any client exists.
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        if (!hasLocationPermission()) {
            logger.e { "getCurrentLocation failed: location permission denied" }
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        // The constructor can throw, so it sits outside the main try; nothing exists yet to
        // destroy.
        val client = try {
            AMapLocationClient(applicationContext)
        } catch (error: Exception) {
            logger.e(error) { "getCurrentLocation failed to initialize location client" }
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        try {
            val option = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // Only a single fix is requested, so one listener call is expected to settle the
                // result.
                isOnceLocation = true
                isNeedAddress = true
            }
            client.setLocationOption(option)
            client.setLocationListener { location ->
                if (!continuation.isActive) {
                    // If the call was already cancelled or resumed, this only releases the client
                    // and does not resume again.
                    client.onDestroy()
                    return@setLocationListener
                }

                // A fix is used only when it is non-null, the SDK reports success and
                // isCoordinateValid accepts it.
                val result =
                    if (
                        location != null &&
                        location.errorCode == AMapLocation.LOCATION_SUCCESS &&
                        isCoordinateValid(location.latitude, location.longitude)
                    ) {
                        // A null or blank POI name falls back to the address; if both are missing
                        // the name is "".
                        val name = location.poiName.orEmpty().ifBlank { location.address.orEmpty() }
                        TransportLocation(
                            name = name,
                            address = location.address.orEmpty(),
                            latitude = location.latitude,
                            longitude = location.longitude
                        )
                    } else {
                        // Logs code=null when the callback delivered no location at all.
                        logger.e { "getCurrentLocation failed: code=${location?.errorCode}" }
                        null
                    }
                client.onDestroy()
                continuation.resume(result)
            }
            // This handler is registered before startLocation, so a cancellation while waiting for
            // the fix also destroys the client.
            continuation.invokeOnCancellation {
                client.onDestroy()
            }
            // Starting comes last, once the listener and the cancellation handler are in place.
            client.startLocation()
        } catch (error: Exception) {
            client.onDestroy()
            logger.e(error) { "getCurrentLocation failed to start location" }
            // Setup may throw after the continuation has been resumed or cancelled; the check
            // avoids resuming it twice.
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }
}
