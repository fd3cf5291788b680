/*
 * Defines POI lookups: a keyword search that returns places, and a keyword search within a radius
 * of a center that returns hospitals.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

interface TransportPoiSearcher {
    suspend fun search(keyword: String): List<TransportLocation>
    suspend fun around(
        center: TransportLocation,
        radius: Int,
        keyword: String
    ): List<TransportHospital>
}
