/*
 * Resolves the install channel through ChannelReaderUtil once and caches it; a failed, null or
 * blank read becomes "Unknown".
 */
package com.quavalia.commom.analytics.internal.channel

import android.content.Context
import com.tencent.vasdolly.helper.ChannelReaderUtil

internal object ChannelProvider {
    @Volatile
    private var cached: String? = null

    fun read(context: Context): String {
        cached?.let { return it }
        // Double-checked locking: the second check stops two racing first callers from both
        // running resolve.
        synchronized(this) {
            cached?.let { return it }
            return resolve(context).also { cached = it }
        }
    }

    private fun resolve(context: Context): String {
        return runCatching { ChannelReaderUtil.getChannel(context) }
            .getOrNull()
            ?.trim()
            .orEmpty()
            .ifEmpty { "Unknown" }
    }
}
