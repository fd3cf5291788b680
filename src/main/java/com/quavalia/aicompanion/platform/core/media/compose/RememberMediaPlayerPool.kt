/*
 * Builds a MediaPlayerPool for the current Android context once per composition and releases the
 * pool when the composable leaves composition.
 */
package com.quavalia.aicompanion.platform.core.media.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.datasource.cache.CacheDataSource

import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.media.MediaPlayerPool

@Composable
fun rememberMediaPlayerPool(
    poolSize: Int = 3,
    factory: CacheDataSource.Factory? = null,
    logger: Logger? = null
): MediaPlayerPool {
    val context = LocalContext.current
    // With no remember keys, a later poolSize, factory, logger or context does not rebuild the
    // pool.
    val pool = remember { MediaPlayerPool(context, poolSize, factory, logger) }
    DisposableEffect(pool) {
        onDispose { pool.release() }
    }
    return pool
}
