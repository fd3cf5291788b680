/*
 * Holds one news entry's text, links, source, publish time and optional tag.
 */
package com.quavalia.feature_session.data

data class NewsInfo(
    val headline: String,
    val summary: String,
    val imageUrl: String,
    val source: String,
    val publishTime: String,
    val newsUrl: String,
    val tag: String?
)
