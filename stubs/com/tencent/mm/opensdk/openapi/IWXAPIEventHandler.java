// Stand-in for the WeChat OpenSDK (the served jar fails the JVM bytecode verifier): no WeChat app here; the app's callback pages implement this.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
