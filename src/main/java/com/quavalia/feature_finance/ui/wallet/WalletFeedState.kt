/*
 * Holds a wallet feed of up to ten cards and builds it from a response map. parse takes the raw
 * list, drops entries without an id, and maps the first ten into WalletFeedItem values through the
 * text and count helpers and ratio. It also derives hasMore from the list size and the paging
 * fields. columns then splits the parsed items into two height-balanced lanes for display.
 */
package com.quavalia.feature_finance.ui.wallet

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

data class WalletFeedState(
    val items: List<WalletFeedItem> = emptyList(),
    val loading: Boolean = false,
    val error: String = "",
    val hasMore: Boolean = false,
    val channelId: Long? = null
) {
    /**
     * Greedy split: each item goes to the lane with the smaller running height, and ties go to the
     * left lane. For example, an item with mediaHeight 200 and 2 estimated lines adds
     * 200+76+108=384 to lane 0, so the next item lands in lane 1.
     */
    fun columns(): List<List<WalletFeedItem>> {
        val lanes = listOf(mutableListOf<WalletFeedItem>(), mutableListOf())
        val heights = intArrayOf(0, 0)
        items.forEach { item ->
            val lane = if (heights[0] <= heights[1]) 0 else 1
            lanes[lane] += item
            // Approximate card height so the two columns stay balanced.
            heights[lane] += item.mediaHeight + item.estimatedLines * 38 + 108
        }
        return lanes
    }

    companion object {
        /**
         * Numbers pass through BigDecimal so that 5.0 becomes "5". Other values are trimmed
         * strings, and null gives "".
         */
        private fun text(value: Any?): String = when (value) {
            is Number -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
            else -> value?.toString()?.trim().orEmpty()
        }

        /**
         * Parses any value's string form as a double. Non-numeric, zero, negative, NaN and
         * infinite values give 0, and fractions are truncated, so "12.9" gives 12.
         */
        private fun count(value: Any?): Long = value?.toString()?.toDoubleOrNull()?.takeIf {
            abs(it) <= Double.MAX_VALUE && it > 0.0
        }?.toLong() ?: 0L

        /**
         * Returns height/width clamped to 0.6..1.8, or 1.0 when either side is missing, not
         * positive or gives a non-finite quotient. For example, 1080 by 2400 gives 2.22, which is
         * clamped to 1.8.
         */
        fun ratio(width: Any?, height: Any?): Double {
            val widthValue = width?.toString()?.toDoubleOrNull() ?: 0.0
            val heightValue = height?.toString()?.toDoubleOrNull() ?: 0.0
            if (widthValue <= 0.0 || heightValue <= 0.0 || !abs(heightValue / widthValue).isFinite()) return 1.0
            return (heightValue / widthValue).coerceIn(0.6, 1.8)
        }

        fun parse(data: Map<String, Any?>, key: String, channel: Long? = null): WalletFeedState {
            // "records" is used only for the mall key and only when "list" is absent. If neither
            // is a list, error throws IllegalStateException.
            val rawItems = (data["list"] ?: data["records"].takeIf { key == "mall" }) as? List<*>
                ?: error("列表数据异常，请重试")
            // Entries that are not maps are dropped silently.
            val records = rawItems.mapNotNull { it as? Map<String, Any?> }
            // Filtering happens before take(10), so invalid entries do not use up any of the ten
            // slots.
            val withIds = records.filter {
                text(if (key == "mall") it["productId"] else it["contentId"]).isNotEmpty()
            }
            val items = withIds.take(10).map { record ->
                val isMall = key == "mall"
                val rawImage = text(if (isMall) record["image"] else record["coverUrl"])
                // Only http or https URLs are kept as the cover; anything else becomes empty.
                val image = rawImage.takeIf {
                    "^https?://".toRegex(RegexOption.IGNORE_CASE).containsMatchIn(it)
                }.orEmpty()
                // Unparsable or negative prices give "". Others are rounded half-up to two places,
                // so "3.456" gives "3.46" and "7" gives "7.00".
                val price = record["price"]?.toString()?.trim()?.toBigDecimalOrNull()
                    ?.takeIf { it >= BigDecimal.ZERO }
                    ?.setScale(2, RoundingMode.HALF_UP)
                    ?.toPlainString()
                    .orEmpty()
                WalletFeedItem(
                    id = text(if (isMall) record["productId"] else record["contentId"]),
                    title = text(if (isMall) record["storeName"] else record["title"]).ifEmpty {
                        if (isMall) "商品" else "推荐内容"
                    },
                    cover = image,
                    ratio = ratio(
                        if (isMall) record["imageWidth"] else record["coverWidth"],
                        if (isMall) record["imageHeight"] else record["coverHeight"]
                    ),
                    video = count(record["contentType"]) == 2L,
                    author = text(record["userNickname"]),
                    likes = count(record["likeCount"]),
                    sales = count(record["sales"]),
                    price = price
                )
            }
            // rawItems.size counts entries before filtering, so more than ten raw entries sets
            // hasMore even if fewer are valid.
            return WalletFeedState(
                items = items,
                hasMore = rawItems.size > 10 || data["hasMore"] == true || count(data["total"]) > 10L ||
                    count(data["totalPages"]) > 1L,
                channelId = channel
            )
        }
    }
}
