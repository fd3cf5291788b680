/*
 * Serializable category record where every property has a default, so kotlinx decoding fills in
 * any absent field instead of failing.
 */
package com.quavalia.aicompanion.platform.business.model.vod

import kotlinx.serialization.Serializable

/**
 * Only categoryId and sort are non-null, and both default to zero.
 */
@Serializable
data class VodCategory(
    val categoryId: Long = 0L,
    val channelId: Long? = null,
    val categoryCode: String? = null,
    val categoryName: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val sort: Int = 0,
    val status: Int? = null,
    val contentCount: Long? = null
)
