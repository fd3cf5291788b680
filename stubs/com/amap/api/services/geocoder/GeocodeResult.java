// Stand-in for the AMap search SDK (device service; see README): a forward geocode answer.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> list;

    GeocodeResult(List<GeocodeAddress> list) { this.list = list; }

    public List<GeocodeAddress> getGeocodeAddressList() { return list; }
}
