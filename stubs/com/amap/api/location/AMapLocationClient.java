// Stand-in for the AMap location SDK (device service; see README). The device's fix comes from the setting
// "quavalia.location" (system property "lat,lng[,city[,address[,poiName]]]"); without it every request fails
// with code 13 (no fix). Results arrive on the main thread, as from the SDK.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final java.util.List<AMapLocationListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) { privacyShown = isContains && isShow; }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) throw new Exception("privacy compliance: show and agree first");
    }

    public void setLocationOption(AMapLocationClientOption option) { if (option != null) this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { if (listener != null) listeners.add(listener); }

    public void unRegisterLocationListener(AMapLocationListener listener) { listeners.remove(listener); }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * Only onceLocation and interval from the option take effect here; mode, needAddress, cache
     * and timeout change nothing, whereas the SDK acts on them.
     */
    private void deliver() {
        if (!started) return;
        AMapLocation fix = currentFix();
        for (AMapLocationListener l : listeners) l.onLocationChanged(fix);
        if (!option.isOnceLocation() && started) handler.postDelayed(this::deliver, option.getInterval());
    }

    private static AMapLocation currentFix() {
        String setting = System.getProperty("quavalia.location", "");
        String[] p = setting.split(",", 5);
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            return new AMapLocation(AMapLocation.LOCATION_SUCCESS, lat, lng,
                p.length > 2 ? p[2] : "", p.length > 3 ? p[3] : "", p.length > 4 ? p[4] : "");
        } catch (RuntimeException noFix) {
            return new AMapLocation(13, 0, 0, "", "", "");
        }
    }
}
