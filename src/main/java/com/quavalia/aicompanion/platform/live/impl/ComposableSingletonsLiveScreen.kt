/*
 * Provides fixed slot content for a retry button, showing a short label.
 */
package com.quavalia.aicompanion.platform.live.impl

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val liveRetryButtonContent: @Composable RowScope.() -> Unit = {
    Text("重试")
}
