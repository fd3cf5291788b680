/*
 * Accepts a coordinate pair only if both values are finite and in range, and the pair is not both
 * zero.
 */
package com.quavalia.aicompanion.platform.transport.impl.location

/**
 * 校验经纬度是否合法：纬度 ∈ [-90, 90]、经度 ∈ [-180, 180]，且非 NaN /
 * ∞、且非 (0,0)。合法回 true。
 */
internal fun isCoordinateValid(latitude: Double, longitude: Double): Boolean {
    if (latitude.isNaN() || latitude.isInfinite()) return false
    if (longitude.isNaN() || longitude.isInfinite()) return false
    if (latitude < -90.0 || latitude > 90.0) return false
    if (longitude < -180.0 || longitude > 180.0) return false
    // Only the exact pair (0,0) fails; (0.0, 120.0) still passes.
    if (latitude == 0.0 && longitude == 0.0) return false
    return true
}
