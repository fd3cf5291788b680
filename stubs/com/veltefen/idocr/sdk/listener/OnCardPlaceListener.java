// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): card-place callback.
package com.veltefen.idocr.sdk.listener;

public interface OnCardPlaceListener {
    void onSuccess(int code);

    void onFailed(int code, String msg);
}
