// Stand-in for the AMap search SDK (device service; see README): a forward geocode request.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;

    public GeocodeQuery(String locationName, String city) { this.locationName = locationName; }
}
