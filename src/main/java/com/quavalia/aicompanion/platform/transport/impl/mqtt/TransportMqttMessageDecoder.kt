/*
 * Turns a JSON MQTT payload into a TransportMqttMessage, or returns null when the payload is
 * unusable. The payload is parsed into private wire classes whose fields all have defaults, so
 * missing keys still parse. decode then maps the type string and takes the order number and event
 * code from the top level, falling back to the nested data object. Coordinates are accepted under
 * either latitude/longitude or lat/lng keys and are converted through WireLocation.toLocation.
 */
package com.quavalia.aicompanion.platform.transport.impl.mqtt

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

object TransportMqttMessageDecoder {
    /**
     * Extra keys in the payload are ignored rather than failing the parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun decode(payload: String): TransportMqttMessage? {
        // Any parse error ends in null instead of an exception.
        val wire = runCatching { json.decodeFromString<WireMessage>(payload) }.getOrNull() ?: return null
        val type = when (wire.messageType) {
            "ORDER_EVENT" -> TransportMqttMessageType.ORDER_EVENT
            "ORDER_POSITION" -> TransportMqttMessageType.ORDER_POSITION
            else -> TransportMqttMessageType.UNKNOWN
        }
        val data = wire.data
        // A non-blank top-level orderNo wins, so "" at the top with "A1" in data gives "A1".
        val orderNo = wire.orderNo.ifBlank { data?.orderNo.orEmpty() }
        // Messages with an unrecognised type or no order number are dropped.
        if (type == TransportMqttMessageType.UNKNOWN || orderNo.isBlank()) return null
        // The nested driver location is preferred over coordinates on data itself; ETA and
        // distance default to 0; route points without both coordinates are skipped.
        return TransportMqttMessage(
            type = type,
            orderNo = orderNo,
            eventCode = wire.eventCode.ifBlank { data?.eventCode.orEmpty() },
            driverLocation = data?.driver?.toLocation() ?: data?.toLocation(),
            etaSecond = data?.eta?.remainTime ?: 0,
            remainDistanceMeter = data?.eta?.remainDistance ?: 0,
            routePoints = data?.routePoints.orEmpty().mapNotNull { it.toLocation() }
        )
    }

    @Serializable
    private data class WireMessage(
        val messageType: String = "",
        val orderNo: String = "",
        val eventCode: String = "",
        val data: WireData? = null
    )

    @Serializable
    private data class WireData(
        val orderNo: String = "",
        val eventCode: String = "",
        val latitude: Double? = null,
        val longitude: Double? = null,
        val lat: Double? = null,
        val lng: Double? = null,
        val name: String = "",
        val address: String = "",
        val driver: WireLocation? = null,
        val eta: WireEta? = null,
        val routePoints: List<WireLocation> = emptyList()
    ) {
        /**
         * Merges both key spellings, then reuses the WireLocation rule.
         */
        fun toLocation(): TransportLocation? =
            WireLocation(latitude = latitude ?: lat, longitude = longitude ?: lng, name = name, address = address).toLocation()
    }

    @Serializable
    private data class WireEta(
        val remainTime: Int = 0,
        val remainDistance: Int = 0
    )

    @Serializable
    private data class WireLocation(
        val latitude: Double? = null,
        val longitude: Double? = null,
        val lat: Double? = null,
        val lng: Double? = null,
        val name: String = "",
        val address: String = ""
    ) {
        fun toLocation(): TransportLocation? {
            val lat = latitude ?: lat
            val lng = longitude ?: lng
            // A location exists only when both coordinates are present.
            if (lat == null || lng == null) return null
            return TransportLocation(name = name, address = address, latitude = lat, longitude = lng)
        }
    }
}
