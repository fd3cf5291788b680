/*
 * Holds one content feed entry as an immutable value that kotlinx.serialization can decode, with a
 * default on every constructor field so any missing key still decodes. Counts default to zero,
 * flags to false, images to an empty list, and most other fields to null. vodType has no backing
 * field, so it is recomputed on each read and is not serialized.
 */
package com.quavalia.aicompanion.platform.business.model.vod

import kotlinx.serialization.Serializable

/**
 * contentType defaults to 1, so an entry without that key resolves to ARTICLE through vodType.
 */
@Serializable
data class VodContentItem(
    val contentId: Long = 0,
    val contentType: Int = 1,
    val userId: Int? = null,
    val userNickname: String? = null,
    val userAvatarUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val content: String? = null,
    val images: List<String> = emptyList(),
    val coverUrl: String? = null,
    val coverWidth: Int? = null,
    val coverHeight: Int? = null,
    val categoryId: Long? = null,
    val categoryName: String? = null,
    val channelId: Long? = null,
    val channelName: String? = null,
    val productId: Int? = null,
    val mediaStatus: String? = null,
    val auditStatus: String? = null,
    val durationSeconds: Long? = null,
    val likeCount: Long = 0,
    val collectCount: Long = 0,
    val commentCount: Long = 0,
    val shareCount: Long = 0,
    val viewCount: Long = 0,
    val liked: Boolean = false,
    val collected: Boolean = false,
    val createTime: String? = null,
    val publishTime: String? = null
) {
    // contentType 2 is a video; any other value is treated as an article
    val vodType: VodContentType
        get() = if (contentType == 2) VodContentType.VIDEO else VodContentType.ARTICLE
}
