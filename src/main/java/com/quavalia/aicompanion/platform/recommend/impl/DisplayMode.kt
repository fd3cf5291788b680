/*
 * Lists the only two display modes for recommend content.
 */
package com.quavalia.aicompanion.platform.recommend.impl

enum class DisplayMode {
    GRID,
    IMMERSIVE
}
