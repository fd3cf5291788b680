package com.quavalia.aicompanion.platform.core.media

/** Preload target: an index with its media URL and optional cache key. */
data class PreloadTarget(
    val index: Int,
    val url: String,
    val cacheKey: String? = null,
)
