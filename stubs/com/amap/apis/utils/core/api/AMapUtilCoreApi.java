// Stand-in for the AMap utility core (device service; see README): the data-collection switch, kept as set.
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    private static boolean collectInfoEnable;

    public static void setCollectInfoEnable(boolean enable) { collectInfoEnable = enable; }
}
