package com.quavalia.aicompanion.platform.transport.impl.home

import androidx.compose.runtime.Composable
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/**
 * 出行首页的示例内容：固定的起点和终点，空操作回调。
 */
object ComposableSingletonsTransportHomeScreen {
    /**
     * Origin and destination share the same coordinates and differ only by name; onAction and
     * onTravelTabSelected discard every action and tab selection, so nothing responds to taps.
     */
    internal val previewContent: @Composable () -> Unit =
        {
            TransportHomeScreen(
                uiState = TransportHomeUiState(
                    start = TransportLocation(
                        name = "当前位置",
                        latitude = 31.2304,
                        longitude = 121.4737,
                    ),
                    end = TransportLocation(
                        name = "人民广场",
                        latitude = 31.2304,
                        longitude = 121.4737,
                    ),
                    currentLocationText = "当前位置",
                ),
                onAction = {},
                onTravelTabSelected = {},
            )
        }
}
