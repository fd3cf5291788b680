// Stand-in for the AMap search SDK (device service; see README): one page of places.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) { this.pois = pois; }

    public ArrayList<PoiItem> getPois() { return pois; }
}
