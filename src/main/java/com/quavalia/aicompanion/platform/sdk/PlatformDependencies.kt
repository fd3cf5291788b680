/*
 * Groups the context, HTTP client, logger, image loader and analytics tracker into one value with
 * read-only properties.
 */
package com.quavalia.aicompanion.platform.sdk

import android.content.Context
import com.quavalia.aicompanion.platform.core.analytics.AnalyticsTracker
import com.quavalia.aicompanion.platform.core.analytics.NoOpAnalyticsTracker
import com.quavalia.aicompanion.platform.core.imageloading.AppImageLoader
import com.quavalia.aicompanion.platform.core.logging.Logger
import okhttp3.OkHttpClient

/**
 * Callers may omit only analyticsTracker; as a data class, equality and copy() cover all five
 * fields.
 */
data class PlatformDependencies(
    val applicationContext: Context,
    val okHttpClient: OkHttpClient,
    val logger: Logger,
    val imageLoader: AppImageLoader,
    // Optional analytics hook. Defaults to a no-op tracker.
    val analyticsTracker: AnalyticsTracker = NoOpAnalyticsTracker,
)
