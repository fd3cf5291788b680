/*
 * Groups a page index, content ID and URL; equality compares all three fields.
 */
package com.quavalia.aicompanion.platform.business.model.vod

data class VideoTarget(
    val pageIndex: Int,
    val contentId: Long,
    val url: String
)
