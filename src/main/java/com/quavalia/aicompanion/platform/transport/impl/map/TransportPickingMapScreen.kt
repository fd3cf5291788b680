/*
 * Shows a pickup-tracking screen: a full-screen AMap view built from the order stage UI state,
 * with a top banner of arrival time and remaining distance and a back button drawn over it.
 * AndroidView owns the MapView lifecycle and calls renderMap on every update, so markers, route
 * and camera are rebuilt from scratch each time. If the map SDK is not initialized or the view
 * cannot be built, a fallback message replaces the map.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import com.quavalia.aicompanion.platform.transport.impl.location.isCoordinateValid
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageUiState

@Composable
fun TransportPickingMapScreen(
    uiState: TransportOrderStageUiState,
    onBack: () -> Unit
) {
    // Starts true when the SDK is not initialized, and the factory also sets it on a construction
    // failure, which recomposes into the fallback.
    val mapUnavailable = remember { mutableStateOf(!TransportSdk.isInitialized()) }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        if (!mapUnavailable.value) {
            AndroidView(
                factory = { context ->
                    try {
                        MapView(context).apply {
                            // A plain MapView gets no lifecycle callbacks on its own, so create
                            // and resume are forwarded here, with no saved state.
                            onCreate(null)
                            onResume()
                        }
                    } catch (_: Exception) {
                        // The empty FrameLayout satisfies the factory's return type until
                        // recomposition swaps in the fallback, and update skips it because the
                        // MapView cast fails.
                        mapUnavailable.value = true
                        FrameLayout(context)
                    }
                },
                update = { view ->
                    (view as? MapView)?.let { mapView ->
                        renderMap(mapView.map, uiState)
                    }
                },
                onRelease = { view ->
                    (view as? MapView)?.apply {
                        // Pausing before destroying mirrors the create-then-resume order used when
                        // the view was built.
                        onPause()
                        onDestroy()
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        } else {
            MapUnavailableContent()
        }

        // For example, etaSecond 300 and remainDistanceMeter 450 give "预计5分钟到达 · 距您450米".
        Text(
            text = formatEta(uiState.etaSecond) + " · " + formatDistance(uiState.remainDistanceMeter),
            color = TransportColors.TextMain,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .background(TransportColors.CardBackground)
                .padding(horizontal = 20.dp, vertical = 14.dp)
        )

        TextButton(
            onClick = onBack,
            modifier = Modifier.align(Alignment.TopStart)
        ) {
            Text(text = "返回")
        }
    }
}

@Composable
private fun MapUnavailableContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "地图暂不可用，请稍后重试",
            color = TransportColors.TextSub
        )
    }
}

private fun renderMap(map: AMap, uiState: TransportOrderStageUiState) {
    // Clearing first keeps repeated updates from stacking duplicate markers and lines, and with no
    // order the map is left empty.
    map.clear()
    val order = uiState.order ?: return
    val routePoints = uiState.routePoints.filter { it.isValid() }
    // The camera must fit the valid driver position, the valid pickup point and every valid route
    // point, and invalid coordinates are dropped from all drawing.
    val boundPoints = buildList {
        uiState.driverLocation?.takeIf { it.isValid() }?.let(::add)
        order.start.takeIf { it.isValid() }?.let(::add)
        addAll(routePoints)
    }

    val boundLatLngs = boundPoints.map { LatLng(it.latitude, it.longitude) }

    order.start.takeIf { it.isValid() }?.let { start ->
        map.addMarker(MarkerOptions().position(LatLng(start.latitude, start.longitude)).title("上车点"))
    }

    uiState.driverLocation?.takeIf { it.isValid() }?.let { driver ->
        map.addMarker(MarkerOptions().position(LatLng(driver.latitude, driver.longitude)).title("司机位置"))
    }

    val polylineLatLngs = routePoints.map { LatLng(it.latitude, it.longitude) }
    // A single point cannot form a line, so the route is drawn only from two points up.
    if (polylineLatLngs.size > 1) {
        map.addPolyline(
            PolylineOptions()
                .addAll(polylineLatLngs)
                .color(TransportColors.PickingRoute.toArgb())
                .width(12f)
        )
    }

    // Bounds need at least two distinct points: if the driver sits exactly on the pickup point
    // they collapse to one and the camera centres on it at zoom 15, and with no valid points the
    // camera is not moved.
    val distinctLatLngs = boundLatLngs.distinct()
    if (distinctLatLngs.size > 1) {
        val bounds = LatLngBounds.builder()
        distinctLatLngs.forEach(bounds::include)
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80))
    } else {
        boundLatLngs.firstOrNull()?.let { center ->
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15f))
        }
    }
}

private fun TransportLocation.isValid(): Boolean {
    return isCoordinateValid(latitude, longitude)
}

private fun formatEta(etaSecond: Int): String {
    // Integer division truncates, so 59 seconds shows 0 minutes, and zero or negative values show
    // the loading text.
    return if (etaSecond > 0) "预计${etaSecond / 60}分钟到达" else "正在获取预计到达时间"
}

private fun formatDistance(remainDistanceMeter: Int): String {
    // Zero or negative distance means it is not known yet and shows the loading text instead.
    return if (remainDistanceMeter > 0) "距您${remainDistanceMeter}米" else "正在获取距离"
}
