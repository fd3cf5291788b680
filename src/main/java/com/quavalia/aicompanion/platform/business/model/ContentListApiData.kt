/*
 * Holds one page of a serialized content list; absent fields take these defaults.
 */
package com.quavalia.aicompanion.platform.business.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentListApiData(
    val list: List<RecommendFeedItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val size: Int = 10,
    val totalPages: Int = 0
) {
    /**
     * Page 2 of 3 with items gives true; page 3 of 3, or an empty list, gives false.
     */
    val hasMore: Boolean get() = page < totalPages && list.isNotEmpty()
}
