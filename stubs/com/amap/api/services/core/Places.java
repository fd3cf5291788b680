// Stand-in for the AMap search SDK (device service; see README): the small place list that search, around and
// geocode answer from, in place of the vendor's web service. Answers reach listeners on the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Places {
    public static final List<PoiItem> ALL = Arrays.asList(
        place("B001", 39.904989, 116.405285, "天安门广场", "北京市东城区东长安街"),
        place("B002", 39.902721, 116.427270, "北京站", "北京市东城区毛家湾胡同甲13号"),
        place("B003", 39.898286, 116.422577, "崇文门地铁站", "北京市东城区崇文门外大街"),
        place("B004", 39.912261, 116.416919, "北京协和医院", "北京市东城区帅府园1号"),
        place("B005", 39.881020, 116.410870, "北京天坛医院旧址", "北京市东城区天坛西里6号"),
        place("B006", 39.935740, 116.431550, "北京中医医院", "北京市东城区美术馆后街23号"),
        place("B007", 39.914960, 116.403960, "王府井百货大楼", "北京市东城区王府井大街255号"),
        place("B008", 39.865192, 116.378517, "北京南站", "北京市丰台区永外大街车站路12号"),
        place("B009", 39.923810, 116.443070, "朝阳门社区", "北京市东城区朝阳门北大街"),
        place("B010", 31.197646, 121.341490, "上海虹桥站", "上海市闵行区申贵路1500号"));

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static PoiItem place(String id, double lat, double lng, String title, String address) {
        return new PoiItem(id, new LatLonPoint(lat, lng), title, address);
    }

    /** Places whose name or address holds the keyword (every place for a blank keyword). */
    public static List<PoiItem> matching(String keyword) {
        List<PoiItem> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        for (PoiItem p : ALL) if (p.getTitle().contains(k) || p.getSnippet().contains(k)) out.add(p);
        return out;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
            * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    public static void post(Runnable r) { MAIN.post(r); }

    public static void checkPrivacy() throws AMapException { ServiceSettings.check(); }
}
