// Stand-in for the one-tap sign-in SDK (com.g.gysdk): a result with its message JSON and device id.
package com.g.gysdk;

public class GYResponse {
    private final String gyuid;
    private final String msg;

    public GYResponse(String gyuid, String msg) {
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public String getGyuid() { return gyuid; }

    public String getMsg() { return msg; }
}
