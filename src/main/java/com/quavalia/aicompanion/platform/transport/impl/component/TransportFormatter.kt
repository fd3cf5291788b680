/*
 * Turns integer fares, durations and distances into display strings; formatEstimateSummary joins
 * the minute and distance forms with a middle dot.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

import java.util.Locale

object TransportFormatter {
    /**
     * Negative fen is clamped to 0 before dividing, so 1234 gives "12.34" and -5 gives "0.00".
     */
    fun formatFen(fen: Int): String = String.format(Locale.ROOT, "%.2f", fen.coerceAtLeast(0) / 100.0)

    /**
     * Integer division drops leftover seconds, so 119 gives "1分钟".
     */
    fun formatMinutes(second: Int): String = "${second / 60}分钟"

    fun formatDistance(meter: Int): String {
        return if (meter < 1000) {
            "${meter}米"
        } else {
            String.format(Locale.ROOT, "%.2f", meter / 1000.0) + "公里"
        }
    }

    fun formatEstimateSummary(durationSecond: Int, distanceMeter: Int): String =
        "${formatMinutes(durationSecond)} · ${formatDistance(distanceMeter)}"
}
