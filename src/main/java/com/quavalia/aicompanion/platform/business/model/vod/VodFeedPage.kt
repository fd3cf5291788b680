package com.quavalia.aicompanion.platform.business.model.vod

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode as zero or empty.
 */
@Serializable
data class VodFeedPage(
    val page: Int = 0,
    val size: Int = 0,
    val total: Long = 0L,
    val totalPages: Int = 0,
    val list: List<VodContentItem> = emptyList()
) {
    /** With totalPages, more follow until the last page; without it, until a page comes back empty. */
    val hasMore: Boolean get() = if (totalPages > 0) page < totalPages else list.isNotEmpty()
}
