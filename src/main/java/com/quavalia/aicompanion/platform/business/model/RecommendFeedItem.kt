/*
 * Holds one recommended feed entry decoded from serialized data: text, media links, author names,
 * counts and the viewer's like and collect flags.
 */
package com.quavalia.aicompanion.platform.business.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to it; rawTypeCode is read from the key
 * isType, apart from type.
 */
@Serializable
data class RecommendFeedItem(
    val communityId: Long = 0,
    val title: String = "",
    @SerialName("isType") val rawTypeCode: Int = 0,
    val type: FeedType = FeedType.ARTICLE,
    val cover: String = "",
    val images: List<String> = emptyList(),
    val content: String = "",
    val videoLink: String = "",
    val categoryName: String = "",
    val nickname: String = "",
    val realName: String = "",
    val createTime: String = "",
    val startCount: Int = 0,
    val replyCount: Int = 0,
    val collectCount: Int = 0,
    val isLiked: Boolean = false,
    val isCollected: Boolean = false,
    val contentSource: String = ""
)
