/*
 * Holds one feed card's display data and derives layout sizes from it: a media height scaled by
 * ratio and an estimated title line count.
 */
package com.quavalia.feature_finance.ui.wallet

import kotlin.math.ceil
import kotlin.math.roundToInt

data class WalletFeedItem(
    val id: String,
    val title: String,
    val cover: String = "",
    val ratio: Double = 1.0,
    val video: Boolean = false,
    val author: String = "",
    val likes: Long = 0,
    val price: String = "",
    val sales: Long = 0,
) {
    /**
     * Scales a base of 346 by ratio, so a ratio of 1.5 gives 519 and the default ratio of 1.0
     * gives 346.
     */
    val mediaHeight: Int get() = (346 * ratio).roundToInt()

    /** 宽字符按 1、窄字符按 0.5 估算标题行数，限制在 1~2 行。 */
    val estimatedLines: Int
        get() {
            // Ten ASCII characters give 5 units, which is 1 line. Twelve wide characters give 12
            // units, which is 2 lines. An empty title gives 0, which is raised to 1.
            val units = title.codePoints().toArray().fold(0.0) { sum, cp -> sum + if (cp > 255) 1.0 else 0.5 }
            return ceil(units / 11.214285714285714).toInt().coerceIn(1, 2)
        }
}
