// Stand-in for the one-tap sign-in SDK (com.g.gysdk): no carrier is reachable here, so pre-login
// finds no number and fails; the app then falls back to SMS login.
package com.g.gysdk;

import android.content.Context;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private static final String NO_NUMBER = "{\"errorCode\":-20301,\"errorDesc\":\"no carrier number\"}";

    public static GYManager getInstance() { return INSTANCE; }

    public void preInit(Context context) {}

    public void init(GyConfig config) {
        if (config.callBack != null) config.callBack.onSuccess(new GYResponse("", "{}"));
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        callBack.onFailed(new GYResponse("", NO_NUMBER));
    }

    public boolean isPreLoginResultValid() { return false; }

    public void login(int timeout, Object uiConfig, GyCallBack callBack) {
        callBack.onFailed(new GYResponse("", NO_NUMBER));
    }
}
