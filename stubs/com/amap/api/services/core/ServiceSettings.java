// Stand-in for the AMap search SDK (device service; see README): privacy flags, kept as set.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) { privacyShown = isContains && isShow; }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }

    static void check() throws AMapException {
        if (!privacyShown || !privacyAgreed) throw new AMapException("privacy compliance: show and agree first");
    }
}
