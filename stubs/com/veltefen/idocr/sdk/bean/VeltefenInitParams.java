// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): reader settings.
package com.veltefen.idocr.sdk.bean;

import android.content.Context;

public class VeltefenInitParams {
    public final Context context;
    public final String appId;
    public final String host;
    public final int port;
    public final int envCode;

    public VeltefenInitParams(Context context, String appId, String host, int port, int envCode) {
        this.context = context;
        this.appId = appId;
        this.host = host;
        this.port = port;
        this.envCode = envCode;
    }
}
