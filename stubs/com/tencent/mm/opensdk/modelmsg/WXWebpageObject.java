// Stand-in for the WeChat OpenSDK (the served jar fails the JVM bytecode verifier): no WeChat app here; a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
