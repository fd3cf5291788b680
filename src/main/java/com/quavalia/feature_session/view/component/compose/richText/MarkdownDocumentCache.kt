/*
 * Keeps at most 50 parsed RichDocument results in a process-wide LRU map, with every access
 * synchronized on the object.
 */
package com.quavalia.feature_session.view.component.compose.richText

import android.util.LruCache

object MarkdownDocumentCache {

    private const val MAX_CACHE_SIZE = 50
    private val cache = LruCache<String, RichDocument>(MAX_CACHE_SIZE)

    @Synchronized
    fun getOrParse(
        cacheKey: String,
        content: String,
        parser: MarkdownToRichDocumentParser
    ): RichDocument {
        // A hit depends on cacheKey alone, and content is parsed only on a miss, so new content
        // under an old key needs remove first.
        return cache.get(cacheKey)
            ?: parser.parse(content).also { cache.put(cacheKey, it) }
    }

    @Synchronized
    fun remove(cacheKey: String) {
        cache.remove(cacheKey)
    }

    @Synchronized
    fun clear() {
        cache.evictAll()
    }
}
