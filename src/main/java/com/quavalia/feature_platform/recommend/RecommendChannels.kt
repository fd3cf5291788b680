/*
 * Holds the channel code strings a RecommendFragment can show; RECOMMEND is its default.
 */
package com.quavalia.feature_platform.recommend

/**
 * 推荐频道
 */
object RecommendChannels {
    val RECOMMEND = "RECOMMEND"
    val HEALTH = "HEALTH"        // 健康
    val INTEREST = "INTEREST"    // 奇趣
    val AI = "AI"
}
