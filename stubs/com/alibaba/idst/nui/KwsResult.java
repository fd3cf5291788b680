// Stand-in for the Ali NUI speech SDK's wake-word result (unused by the app's transcriber mode).
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
}
