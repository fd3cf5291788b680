// Stand-in for the Ali NUI speech SDK's recognition result: the service's JSON answer.
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
    public String allResponse;
}
