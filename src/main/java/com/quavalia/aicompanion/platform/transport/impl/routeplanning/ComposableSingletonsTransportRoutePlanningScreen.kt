/*
 * Preview content that renders TransportRoutePlanningScreen with a fixed state (named start and
 * end, service open, still loading) and two empty lambdas for its remaining parameters.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import androidx.compose.runtime.Composable

object ComposableSingletonsTransportRoutePlanningScreenKt {
    internal val previewContent: @Composable () -> Unit = {
        val state = TransportRoutePlanningUiState(
            startName = "上海站",
            endName = "人民广场",
            isServiceOpen = true,
            isLoading = true,
        )
        TransportRoutePlanningScreen(
            state,
            {},
            {},
        )
    }
}
