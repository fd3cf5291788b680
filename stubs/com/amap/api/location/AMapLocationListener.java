// Stand-in for the AMap location SDK (device service; see README): the listener of a fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
