// Stand-in for the AMap search SDK (device service; see README): keyword and around search over the stand-in's
// place list (com.amap.api.services.core.Places); around sorts nearest first and keeps the radius.
package com.amap.api.services.poisearch;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);
        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;

        /**
         * The type and city arguments are ignored in this stub, unlike the AMap SDK, which uses
         * them to narrow the search by place category and city.
         */
        public Query(String keyword, String type, String city) { this.keyword = keyword; }

        public int getPageSize() { return pageSize; }
        public void setPageSize(int size) { pageSize = size; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        Places.checkPrivacy();
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>(Places.matching(query.keyword));
        if (bound != null) {
            found.removeIf(p -> Places.distance(bound.center, p.getLatLonPoint()) > bound.radius);
            found.sort(Comparator.comparingDouble(p -> Places.distance(bound.center, p.getLatLonPoint())));
        }
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(0, Math.min(found.size(), query.pageSize)));
        Places.post(() -> {
            OnPoiSearchListener l = listener;
            if (l != null) l.onPoiSearched(new PoiResult(page), 1000);
        });
    }
}
