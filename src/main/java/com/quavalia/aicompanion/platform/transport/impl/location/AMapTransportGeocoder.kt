/*
 * Wraps the callback-based AMap GeocodeSearch in suspend functions: reverse turns coordinates into
 * a TransportLocation, and geocode turns an address into one. Each call first checks that
 * TransportSdk is initialized. It then creates its own GeocodeSearch, registers a one-shot
 * listener and starts the async query. The listener resumes the coroutine once and detaches
 * itself. The listener is also detached on cancellation, and when starting the query throws.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keeps only the Context for building a new GeocodeSearch per call, so concurrent calls share no
 * search object or listener.
 */
class AMapTransportGeocoder(
    private val context: Context
) : TransportGeocoder {

    /**
     * The SDK check comes before coordinate validation, so an uninitialized SDK throws
     * TransportSdkUnavailableException even for coordinates that isCoordinateValid would reject;
     * rejected coordinates return null without starting a query.
     */
    override suspend fun reverse(latitude: Double, longitude: Double): TransportLocation? {
        if (!TransportSdk.isInitialized()) throw TransportSdkUnavailableException()
        if (!isCoordinateValid(latitude, longitude)) return null

        // 200 m search radius, coordinates in the AMap ("autonavi") system
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), REVERSE_RADIUS_METERS, "autonavi")
        return suspendCancellableCoroutine { continuation ->
            val search = try {
                GeocodeSearch(context)
            } catch (error: Exception) {
                if (continuation.isActive) continuation.resumeWithException(error)
                return@suspendCancellableCoroutine
            }

            search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {
                    // A callback arriving after the coroutine ended only clears the listener and
                    // leaves the continuation alone.
                    if (!continuation.isActive) {
                        search.setOnGeocodeSearchListener(null)
                        return
                    }
                    // Only result code 1000 produces a location or null; any other code reaches
                    // the caller as TransportGeocodeException carrying that code.
                    if (resultCode == 1000) {
                        val address = result?.regeocodeAddress
                        val formattedAddress = address?.formatAddress.orEmpty()
                        // The name falls back from the first non-blank POI title to the formatted
                        // address; with no POIs and address "X", the result is
                        // TransportLocation("X", "X", latitude, longitude).
                        val placeName = address?.pois
                            ?.firstOrNull()
                            ?.title
                            ?.takeIf(String::isNotBlank)
                            ?: formattedAddress
                        continuation.resume(
                            formattedAddress.takeIf(String::isNotBlank)?.let {
                                TransportLocation(placeName, it, latitude, longitude)
                            }
                        )
                    } else {
                        continuation.resumeWithException(TransportGeocodeException(resultCode))
                    }
                    search.setOnGeocodeSearchListener(null)
                }

                override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) = Unit
            })
            // Clears the listener if the coroutine is cancelled while the query is still in
            // flight.
            continuation.invokeOnCancellation { search.setOnGeocodeSearchListener(null) }

            // If starting the query throws, the listener is detached first, and the error reaches
            // the caller only while the continuation is still active.
            try {
                search.getFromLocationAsyn(query)
            } catch (error: Exception) {
                search.setOnGeocodeSearchListener(null)
                if (continuation.isActive) continuation.resumeWithException(error)
            }
        }
    }

    /**
     * Follows the same flow as reverse. A blank address returns null without querying, and null
     * also comes back when the first match has no point or an invalid one.
     */
    override suspend fun geocode(address: String): TransportLocation? {
        if (!TransportSdk.isInitialized()) throw TransportSdkUnavailableException()
        if (address.isBlank()) return null

        val query = GeocodeQuery(address, null)
        return suspendCancellableCoroutine { continuation ->
            val search = try {
                GeocodeSearch(context)
            } catch (error: Exception) {
                if (continuation.isActive) continuation.resumeWithException(error)
                return@suspendCancellableCoroutine
            }

            search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {
                    if (!continuation.isActive) {
                        search.setOnGeocodeSearchListener(null)
                        return
                    }
                    if (resultCode == 1000) {
                        // Only the first match is used. Its formatted address, which may be empty,
                        // fills both the name and address fields.
                        val geoAddress = result?.geocodeAddressList?.firstOrNull()
                        val point = geoAddress?.latLonPoint
                        val location = point
                            ?.takeIf { isCoordinateValid(it.latitude, it.longitude) }
                            ?.let {
                                val displayAddress = geoAddress?.formatAddress.orEmpty()
                                TransportLocation(displayAddress, displayAddress, it.latitude, it.longitude)
                            }
                        continuation.resume(location)
                    } else {
                        continuation.resumeWithException(TransportGeocodeException(resultCode))
                    }
                    search.setOnGeocodeSearchListener(null)
                }

                override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) = Unit
            })
            continuation.invokeOnCancellation { search.setOnGeocodeSearchListener(null) }

            try {
                search.getFromLocationNameAsyn(query)
            } catch (error: Exception) {
                search.setOnGeocodeSearchListener(null)
                if (continuation.isActive) continuation.resumeWithException(error)
            }
        }
    }
}
