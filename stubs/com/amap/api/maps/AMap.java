// Stand-in for the AMap map SDK (device service; see README): a map that keeps its camera, markers and lines
// and tells its camera listener of each move (after the move, on the main thread, as the SDK does).
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new com.amap.api.maps.model.LatLng(39.904989, 116.405285), 10f, 0f, 0f);
    private OnCameraChangeListener listener;

    public UiSettings getUiSettings() { return uiSettings; }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { this.listener = listener; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        // Tilt and bearing reset to 0 here, and a bounds move keeps the old zoom; the SDK keeps
        // tilt and bearing and fits the zoom to the bounds.
        camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom, 0f, 0f);
        final CameraPosition moved = camera;
        handler.post(() -> {
            OnCameraChangeListener l = listener;
            if (l != null) {
                l.onCameraChange(moved);
                l.onCameraChangeFinish(moved);
            }
        });
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    /**
     * Returns every marker, not only those on screen as in the SDK.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
}
