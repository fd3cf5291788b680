/*
 * Implements IWeChatService under an ARouter path and launches WeChat mini programs. Each launch
 * builds a new IWXAPI from ToolApp.context and sends a WXLaunchMiniProgram request. It does not
 * read WeChatConfig.api, so WeChatConfig.init does not have to run before it.
 */
package com.quavalia.business_share_pay

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.service.IWeChatService
import com.quavalia.commom.tools.ToolApp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * IWeChatService 的实现，负责拉起微信小程序。
 */
@Route(path = "/share/wechat_service")
class WeChatService : IWeChatService {

    override fun init(context: Context?) {
        // 无需初始化
    }

    override fun jumpToWeChat(path: String) {
        // Targets the configured WECHAT_ID and lets the environment choose the mini program type.
        launchMiniProgram(WeChatConfig.WECHAT_ID, path, false)
    }

    override fun launchMiniProgram(userName: String, path: String, releaseOnly: Boolean) {
        val api = WXAPIFactory.createWXAPI(ToolApp.context, WeChatConfig.WECHAT_APP_ID)
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path
            // Passing releaseOnly forces type 0; otherwise a TEST or DEBUG environment yields 1.
            this.miniprogramType = if (releaseOnly) 0
                                   else WeChatConfig.matchMiniProgramType()
        }
        api.sendReq(req)
    }
}
