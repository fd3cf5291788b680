// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): a plain reader that hands back the card's request id.
package com.veltefen.idocr.sdk;

import android.nfc.Tag;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.place.CardPlaceUtils;

public class VelteFenSE {
    /** The request id that the card on the reader yields (the eID server's id for the read); null: no card read. */
    public static volatile String cardReqId;

    private final VeltefenInitParams params;
    private int httpPort;
    private boolean released;

    VelteFenSE(VeltefenInitParams params) {
        this.params = params;
        this.httpPort = params.port;
    }

    public void setReadPicture(boolean readPicture) {
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void readIDCard(Tag tag, OnGetResultListener listener) {
        String reqId = cardReqId;
        if (released || tag == null || reqId == null) {
            listener.onFailed(-13008, "读卡失败", null);
            return;
        }
        VeltefenResult result = new VeltefenResult();
        result.reqId = reqId;
        listener.onSuccess(result);
    }

    public void getCardPlace(OnCardPlaceListener listener) {
        CardPlaceUtils.getCardPlace(params.host, httpPort, params.appId, params.envCode, listener);
    }

    public void release() {
        released = true;
    }
}
