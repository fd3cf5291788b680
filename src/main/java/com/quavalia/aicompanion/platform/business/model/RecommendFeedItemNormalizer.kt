/*
 * Returns a copy of a feed item with its type, cover and nickname derived from its raw fields; the
 * other fields copy over unchanged.
 */
package com.quavalia.aicompanion.platform.business.model

object RecommendFeedItemNormalizer {

    private const val VIDEO_TYPE_CODE = 2

    fun normalize(item: RecommendFeedItem): RecommendFeedItem {
        // Only raw code 2 gives VIDEO; any other code, such as 1, gives ARTICLE.
        val normalizedType = when (item.rawTypeCode) {
            VIDEO_TYPE_CODE -> FeedType.VIDEO
            else -> FeedType.ARTICLE
        }
        
        val normalizedCover = item.cover.ifBlank { item.images.firstOrNull().orEmpty() }
        
        val normalizedNickname = item.nickname.ifBlank { 
            item.realName.ifBlank { "匿名用户" } 
        }

        return item.copy(
            type = normalizedType,
            cover = normalizedCover,
            nickname = normalizedNickname
        )
    }

}
