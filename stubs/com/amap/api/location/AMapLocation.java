// Stand-in for the AMap location SDK (device service; see README): one fix or one failure.
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;
    private final String poiName;

    /**
     * Values are fixed at construction here, while the SDK's AMapLocation extends
     * android.location.Location and has setters.
     */
    public AMapLocation(int errorCode, double latitude, double longitude, String city, String address, String poiName) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
        this.poiName = poiName;
    }

    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
}
