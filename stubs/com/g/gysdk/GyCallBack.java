// Stand-in for the one-tap sign-in SDK (com.g.gysdk): its result callback.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
