package com.quavalia.aicompanion.platform.transport.impl.home

import androidx.compose.runtime.Composable
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/**
 * 出行首页的示例内容：固定的起点和终点，空操作回调。
 */
object ComposableSingletonsTransportHomeScreen {
    /**
     * Origin and destination share the same coordinates and differ only by name; onAction and
     * onTabSelected discard every action and tab selection, so nothing responds to taps.
     */
    internal val previewContent: @Composable () -> Unit =
        {
            TransportHomeScreen(
                state = TransportHomeUiState(
                    origin = TransportLocation(
                        name = "当前位置",
                        lat = 31.2304,
                        lng = 121.4737,
                    ),
                    destination = TransportLocation(
                        name = "人民广场",
                        lat = 31.2304,
                        lng = 121.4737,
                    ),
                    safetyTipEmer = "当前位置",
                ),
                onAction = {},
                onTabSelected = {},
            )
        }
}
