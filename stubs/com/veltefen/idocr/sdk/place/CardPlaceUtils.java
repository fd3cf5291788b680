// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): where to hold the card on this
// phone; the stand-in device knows no model table, so it answers place 0.
package com.veltefen.idocr.sdk.place;

import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;

public class CardPlaceUtils {
    public static void getCardPlace(String host, int httpPort, String appId, int envCode, OnCardPlaceListener listener) {
        listener.onSuccess(0);
    }
}
