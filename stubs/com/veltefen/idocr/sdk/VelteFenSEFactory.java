// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): creates the reader.
package com.veltefen.idocr.sdk;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;

public class VelteFenSEFactory {
    public static VelteFenSE getVelteFenSE(VeltefenInitParams params) {
        return new VelteFenSE(params);
    }
}
