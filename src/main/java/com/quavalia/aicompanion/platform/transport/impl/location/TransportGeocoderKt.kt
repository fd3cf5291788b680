@file:JvmName("TransportGeocoderKt")

package com.quavalia.aicompanion.platform.transport.impl.location

/** 反向地理编码的搜索半径（米）。 */
internal const val REVERSE_RADIUS_METERS: Float = 200.0f
