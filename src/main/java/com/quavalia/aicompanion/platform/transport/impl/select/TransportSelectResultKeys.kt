/*
 * Builds result keys by joining a side prefix with a field name, so origin and destination results
 * can be told apart.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

/**
 * 出发地/目的地选点结果的 key：前缀 + 字段名。
 */
object TransportSelectResultKeys {
    const val ORIGIN_PREFIX = "transport_origin_"
    const val DESTINATION_PREFIX = "transport_destination_"

    const val NAME = "name"
    const val ADDRESS = "address"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"

    /**
     * For example, originKey(NAME) gives "transport_origin_name", and destinationKey does the same
     * with the destination prefix.
     */
    fun originKey(key: String): String = ORIGIN_PREFIX + key

    fun destinationKey(key: String): String = DESTINATION_PREFIX + key
}
