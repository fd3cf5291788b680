// Stand-in for the AMap map SDK (device service; see README): marker icons from bitmaps.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return bitmap == null ? null : new BitmapDescriptor(bitmap); }
}
