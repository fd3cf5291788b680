// Stand-in for the AMap search SDK (device service; see README): geocoding over the stand-in's place list
// (com.amap.api.services.core.Places). Reverse: the nearest place gives the address, the places within the
// radius the POIs. Forward: the places whose name or address holds the text.
package com.amap.api.services.geocoder;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);
        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException { Places.checkPrivacy(); }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> byDistance = new ArrayList<>(Places.ALL);
        byDistance.sort(Comparator.comparingDouble(p -> Places.distance(query.point, p.getLatLonPoint())));
        List<PoiItem> near = new ArrayList<>(byDistance);
        near.removeIf(p -> Places.distance(query.point, p.getLatLonPoint()) > query.radius);
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(byDistance.get(0).getSnippet(), near));
        Places.post(() -> {
            OnGeocodeSearchListener l = listener;
            if (l != null) l.onRegeocodeSearched(result, 1000);
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        for (PoiItem p : Places.matching(query.locationName)) found.add(new GeocodeAddress(p.getSnippet(), p.getLatLonPoint()));
        GeocodeResult result = new GeocodeResult(found);
        Places.post(() -> {
            OnGeocodeSearchListener l = listener;
            if (l != null) l.onGeocodeSearched(result, 1000);
        });
    }
}
