// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): version of the stand-in.
package com.veltefen.idocr.sdk;

public class VelteFenSESDK {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
