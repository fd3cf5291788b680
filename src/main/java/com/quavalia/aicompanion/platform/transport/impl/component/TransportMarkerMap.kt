/*
 * Shows an AMap map inside Compose, either as a static map with one marker or, with gestures on,
 * as a pannable map that reports where the user stops the camera. A placeholder text is shown
 * instead when the SDK is not initialized or creating the view throws. The factory sets up the
 * view and listener once, and the update block compares the current coordinates and title with the
 * last ones it applied. Remembered lastTarget and lastTitle are shared by update and the camera
 * listener, so camera moves made by update are not reported back and unchanged inputs do not
 * redraw. resolveMarkerIcon draws a drawable into a fixed-size bitmap for the marker.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import com.quavalia.aicompanion.platform.transport.impl.location.isCoordinateValid
import kotlin.math.abs

@Composable
fun TransportMarkerMap(
    latitude: Double,
    longitude: Double,
    title: String,
    modifier: Modifier = Modifier,
    iconRes: Int? = R.drawable.ic_transport_position,
    enableGestures: Boolean = false,
    onCenterChanged: ((Double, Double) -> Unit)? = null
) {
    if (!TransportSdk.isInitialized()) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "地图暂不可用，请稍后重试",
                color = TransportColors.PlaceholderGray
            )
        }
        return
    }

    var loadError by remember { mutableStateOf(false) }
    // The listener is created once in factory, so it reads the callback through this state to
    // always call the latest lambda passed in.
    val updatedCenterChanged = rememberUpdatedState(onCenterChanged)
    // Holds the last coordinate that update moved the camera to, and is null until the first valid
    // update; dragged positions are never stored here.
    val lastTarget = remember { mutableStateOf<LatLng?>(null) }
    val lastTitle = remember { mutableStateOf<String?>(null) }

    if (loadError) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "地图暂不可用，请稍后重试",
                color = TransportColors.PlaceholderGray
            )
        }
        return
    }

    AndroidView(
        factory = { ctx ->
            try {
                MapView(ctx).apply {
                    // The view follows no lifecycle owner here, so it is created with no saved
                    // state and resumed at once; onRelease pauses and destroys it.
                    onCreate(null)
                    onResume()
                    map?.uiSettings?.isZoomControlsEnabled = false
                    if (!enableGestures) {
                        map?.uiSettings?.setAllGesturesEnabled(false)
                    }
                    // Only checked when the view is first created, so a callback that changes from
                    // null to non-null later never gets a listener.
                    if (enableGestures && updatedCenterChanged.value != null) {
                        map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                            override fun onCameraChange(position: CameraPosition?) {}

                            override fun onCameraChangeFinish(position: CameraPosition?) {
                                val target = position?.target ?: return
                                // Example: after update moves to (31.2, 121.5), a finish event
                                // within 1e-6 of that point is skipped. If the caller passes a
                                // reported center back in, update sees a change, moves there and
                                // records it, so the next matching event is skipped.
                                val last = lastTarget.value
                                // Ignore camera moves that were applied from the given coordinates.
                                if (last != null &&
                                    abs(last.latitude - target.latitude) <= CAMERA_EPSILON &&
                                    abs(last.longitude - target.longitude) <= CAMERA_EPSILON
                                ) {
                                    return
                                }
                                updatedCenterChanged.value?.invoke(target.latitude, target.longitude)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                // Setting this state during the factory recomposes into the placeholder; the empty
                // FrameLayout only gives AndroidView a view to hold.
                loadError = true
                FrameLayout(ctx)
            }
        },
        modifier = modifier,
        update = { mapView ->
            val mv = mapView as? MapView ?: return@AndroidView
            val map = mv.map
            if (map == null) {
                return@AndroidView
            }
            if (!isCoordinateValid(latitude, longitude)) {
                return@AndroidView
            }
            if (enableGestures) {
                // Gesture mode only recenters the camera, keeping the user's zoom, and draws no
                // marker.
                val current = lastTarget.value
                val changed = current == null ||
                    abs(current.latitude - latitude) > CAMERA_EPSILON ||
                    abs(current.longitude - longitude) > CAMERA_EPSILON
                if (changed) {
                    map.moveCamera(
                        CameraUpdateFactory.newLatLng(LatLng(latitude, longitude))
                    )
                    lastTarget.value = LatLng(latitude, longitude)
                }
            } else {
                // Static mode redraws the marker when either the position or the title changes,
                // but a title-only change does not move the camera.
                val targetChanged = lastTarget.value == null ||
                    abs(lastTarget.value!!.latitude - latitude) > CAMERA_EPSILON ||
                    abs(lastTarget.value!!.longitude - longitude) > CAMERA_EPSILON
                val titleChanged = lastTitle.value != title
                if (targetChanged || titleChanged) {
                    // Removes every overlay first, so the map never shows more than this one
                    // marker.
                    map.clear()
                    val markerOptions = MarkerOptions()
                        .position(LatLng(latitude, longitude))
                        .title(title)
                    // A null descriptor leaves the SDK's default marker image.
                    resolveMarkerIcon(mv.context, iconRes)?.let { markerOptions.icon(it) }
                    map.addMarker(markerOptions)
                    if (targetChanged) {
                        map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(latitude, longitude),
                                DEFAULT_ZOOM
                            )
                        )
                        lastTarget.value = LatLng(latitude, longitude)
                    }
                    lastTitle.value = title
                }
            }
        },
        onRelease = { mapView ->
            val mv = mapView as? MapView
            mv?.map?.setOnCameraChangeListener(null)
            mv?.onPause()
            mv?.onDestroy()
        }
    )
}

/**
 * Returns null for a null resource, a missing drawable or any exception while drawing.
 */
private fun resolveMarkerIcon(context: Context, iconRes: Int?): BitmapDescriptor? {
    if (iconRes == null) {
        return null
    }
    return try {
        val drawable = ContextCompat.getDrawable(context, iconRes) ?: return null
        val density = context.resources.displayMetrics.density
        // Marker icon is drawn at 32dp wide and 38.857143dp high.
        val iconWidth = (32 * density).toInt()
        // At density 3.0 this gives 96 by 116 px, since 116.57 is cut down by toInt.
        val iconHeight = (density * 38.857143f).toInt()
        val bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, iconWidth, iconHeight)
        drawable.draw(canvas)
        BitmapDescriptorFactory.fromBitmap(bitmap)
    } catch (e: Exception) {
        null
    }
}

/**
 * Applied only in static mode, when the target changes.
 */
private const val DEFAULT_ZOOM = 15f
/**
 * In degrees, so about 0.1 m of latitude, and used by both update and the listener.
 */
private const val CAMERA_EPSILON = 1e-6
