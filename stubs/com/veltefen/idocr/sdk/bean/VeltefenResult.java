// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): one read's result.
package com.veltefen.idocr.sdk.bean;

public class VeltefenResult {
    public String reqId;
    public IdentityBean identity;

    @Override
    public String toString() {
        return "VeltefenResult{reqId=" + reqId + "}";
    }
}
