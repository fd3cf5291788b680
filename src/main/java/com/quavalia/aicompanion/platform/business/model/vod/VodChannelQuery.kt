/*
 * Holds paging and filter values for a channel query; page defaults to 1, limit to 10, and every
 * other field to null.
 */
package com.quavalia.aicompanion.platform.business.model.vod

data class VodChannelQuery(
    val page: Int = 1,
    val limit: Int = 10,
    val channelId: Long? = null,
    val categoryId: Long? = null,
    val contentType: Int? = null,
    val keyword: String? = null,
    val pinnedContentId: Long? = null
)
