/*
 * Three values; their ordinals follow declaration order: HOME, TRIP, PROFILE.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

/** 旅行服务的 Tab。 */
enum class TravelTab {
    HOME,
    TRIP,
    PROFILE
}
