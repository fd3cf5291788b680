/*
 * Names the two kinds of feed: video and article.
 */
package com.quavalia.aicompanion.platform.business.model

enum class FeedType {
    VIDEO,
    ARTICLE
}
