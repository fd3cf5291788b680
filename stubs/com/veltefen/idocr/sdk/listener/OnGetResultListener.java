// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): read callback.
package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public abstract class OnGetResultListener {
    public abstract void onSuccess(VeltefenResult result);

    public abstract void onFailed(int code, String msg, String bizId);
}
