/*
 * Receives WeChat SDK callbacks for shares. Each intent, whether at creation or on a reused
 * instance, goes to the shared API. The activity finishes once WeChat answers or the intent isn't
 * handled. Only responses reach the share dispatcher; requests are just closed.
 */
package com.quavalia.aicompanion.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.business_share_pay.WeChatProvider
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** WeChat's callback page for share and mini-program requests: hands the answer to [WeChatProvider]. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // Finishes when no API is configured or it rejects the intent, so the empty page doesn't
        // stay open.
        if (WeChatConfig.api?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        resp?.let(WeChatProvider::dispatchShareResp)
        finish()
    }
}
