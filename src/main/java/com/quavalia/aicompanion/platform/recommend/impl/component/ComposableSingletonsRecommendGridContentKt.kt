/*
 * Holds two fixed RowScope composable lambdas as singleton fields, each built once and reused by
 * callers instead of being allocated anew at each use.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Neither lambda reads its RowScope receiver, so this suppresses that warning.
 */
@Suppress("UnusedReceiverParameter")
internal object ComposableSingletonsRecommendGridContentKt {
    @JvmField
    val retryButtonContent: @Composable RowScope.() -> Unit = { Text("重试") }

    @JvmField
    val loadFailedRetryContent: @Composable RowScope.() -> Unit = { Text("加载失败，点击重试") }
}
