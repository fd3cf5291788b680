/*
 * Holds the fixed colors, text, sizes, timings, wave-shape factors and volume limits for a
 * press-to-speak capsule recording control in one object, so other code reads shared constants
 * instead of repeating literals.
 */
package com.quavalia.feature_session.view.sessionChat

import android.graphics.Color

object CapsuleRecordUIConfig {
    const val START_COLOR = 0

    const val END_COLOR = 0

    const val WAVE_COLOR = Color.WHITE

    const val TEXT_COLOR = Color.WHITE

    /**
     * Color.parseColor runs when the object initializes, so these two colors must be val rather
     * than const; in an eight-digit string the first two hex digits are alpha.
     */
    val WARNING_COLOR: Int = Color.parseColor("#80FF4444")

    val DISABLED_COLOR: Int = Color.parseColor("#999999")

    const val TEXT_PRESS_TO_SPEAK =  "按住 说话"

    const val DEFAULT_ICON_SIZE_DP =  30f

    const val CENTERED_ICON_SIZE_DP =  34f

    const val DEFAULT_WAVE_BAR_WIDTH =  9f

    const val TEXT_SIZE_SP =  13f

    const val TEXT_TOP_OFFSET_PX =  3f

    const val WAVE_FADE_IN_DURATION  = 150L
    const val UPDATE_INTERVAL        = 16L
    const val LONG_PRESS_TIMEOUT = 100L
    const val VIBRATION_DURATION = 40L


    const val WAVE_COUNT = 18
    const val MAX_WAVE_HEIGHT = 25f
    const val WAVE_SPEED = 2.5f
    const val BASE_WAVE_HEIGHT_FACTOR = 0.45f
    const val SMOOTHING_FACTOR = 0.1f
    const val SIN_AMPLITUDE = 0.5f
    const val NO_VOLUME_SIN_SCALE = 0.3f
    const val WAVE_WIDTH_FACTOR = 0.7f

    const val MAX_VOLUME     = 50f
    const val VOLUME_UPDATE_THRESHOLD = 1f
    const val VOLUME_UPDATE_DELAY_MS = 16L

}
