/*
 * Keeps a single shared composable that draws a fixed back-label text inside a row.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val transportPickingBackLabel: @Composable RowScope.() -> Unit = {
    Text("返回")
}
