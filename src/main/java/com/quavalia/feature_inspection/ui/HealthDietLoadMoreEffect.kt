/*
 * Calls onLoadMore each time the shouldLoadMore state turns true. Keying on its value restarts the
 * effect only when the boolean changes.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

@Composable
internal fun HealthDietLoadMoreEffect(
    shouldLoadMore: State<Boolean>,
    onLoadMore: () -> Unit
) {
    LaunchedEffect(shouldLoadMore.value) {
        if (shouldLoadMore.value) {
            onLoadMore()
        }
    }
}
