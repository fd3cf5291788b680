/*
 * Turns AMap PoiItem results into the app's transport models and computes the distance labels
 * shown for them. toTransportLocation drops items that have no point, that isCoordinateValid
 * rejects, or that have no usable name. toTransportHospital builds on that result and adds a
 * compact label for the distance between the item and the search center. The JvmName annotation
 * fixes the Java facade class name.
 */
@file:JvmName("TransportPoiSearcherKt")

package com.quavalia.aicompanion.platform.transport.impl.location

import com.amap.api.services.core.PoiItem
import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

internal fun PoiItem.toTransportLocation(): TransportLocation? {
    val point = latLonPoint ?: return null
    val latitude = point.latitude
    val longitude = point.longitude
    if (!isCoordinateValid(latitude, longitude)) return null

    // The title falls back to the snippet, and the snippet also serves as the address.
    val name = title.orEmpty().ifBlank { snippet.orEmpty() }
    if (name.isBlank()) return null

    return TransportLocation(
        name = name,
        address = snippet.orEmpty(),
        latitude = latitude,
        longitude = longitude
    )
}

internal fun PoiItem.toTransportHospital(center: TransportLocation): TransportHospital? {
    val location = toTransportLocation() ?: return null
    val distanceMeters = distanceMeters(
        latitude = location.latitude,
        longitude = location.longitude,
        otherLatitude = center.latitude,
        otherLongitude = center.longitude
    )
    return TransportHospital(
        id = poiId.orEmpty(),
        name = location.name,
        address = location.address,
        latitude = location.latitude,
        longitude = location.longitude,
        distanceText = formatCompactDistance(distanceMeters)
    )
}

private fun formatCompactDistance(meters: Double): String {
    // A zero distance (item at the center), a negative distance, NaN or infinity yields an empty
    // label.
    if (!meters.isFinite() || meters <= 0.0) return ""
    // For example, 350.4 gives "350m", and 1234.0 gives 12.34, which rounds to 12 and prints as
    // "1.2km".
    return if (meters < 1_000.0) {
        "${meters.roundToInt()}m"
    } else {
        "${((meters / 1_000.0) * 10.0).roundToInt() / 10.0}km"
    }
}

// Haversine great-circle distance in meters.
internal fun distanceMeters(
    latitude: Double,
    longitude: Double,
    otherLatitude: Double,
    otherLongitude: Double
): Double {
    // Uses the mean Earth radius; the result scales linearly with it.
    val earthRadiusMeters = 6_371_000.0
    val dLat = Math.toRadians(latitude - otherLatitude)
    val dLng = Math.toRadians(longitude - otherLongitude)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(latitude)) * cos(Math.toRadians(otherLatitude)) *
        sin(dLng / 2) * sin(dLng / 2)
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return earthRadiusMeters * c
}
