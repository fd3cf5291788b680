/*
 * Answers the SDK's host callbacks by forwarding each one: login opens the login screen, payment
 * goes to the WeChat bridge, tracking goes to mall analytics, and a tab click reopens the main
 * screen.
 */
package com.quavalia.aicompanion.uniapp

import android.content.Context
import android.content.Intent
import com.quavalia.analytics.mall.MallAnalytics
import com.quavalia.commom.constant.ARouterConstant
import com.quavalia.commom.tools.ARouterUtils

/**
 * 宿主钩子：埋点交给 [MallAnalytics]，支付走 [WeChatPayBridge]，登录与底部 tab 由原生路由处理。
 */
class AiCompanionQuavaliaSdkHooks(private val context: Context) : QuavaliaSdkHooks {

    override fun onNeedLogin() {
        ARouterUtils.openActivity(ARouterConstant.LOGIN_ACT)
    }

    override fun onPay(params: PayParams, callback: (Boolean) -> Unit) {
        WeChatPayBridge.pay(params, callback)
    }

    override fun onTrack(event: TrackEvent) {
        MallAnalytics.trackIfMatched(event.module, event.category, event.eventName, event.data)
    }

    override fun onMainTabClick(tab: String) {
        ARouterUtils.openActivity(ARouterConstant.MAIN_ACT) {
            // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task and closes those
            // above it. The tab name reaches that screen as an extra, and no second copy is
            // started.
            withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            withString("extra_target_tab_name", tab)
        }
    }
}
