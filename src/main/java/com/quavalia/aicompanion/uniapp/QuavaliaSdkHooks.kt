package com.quavalia.aicompanion.uniapp

/**
 * uni-app 业务调原生能力的钩子接口。
 */
interface QuavaliaSdkHooks {

    /**
     * uni 侧需要登录时回调，由原生宿主决定登录方式。
     */
    fun onNeedLogin()

    /**
     * uni 侧触发支付请求时回调，宿主拉起支付后通过 callback 告知结果。
     */
    fun onPay(params: PayParams, callback: (Boolean) -> Unit)

    /**
     * uni 侧埋点上报。
     */
    fun onTrack(event: TrackEvent)

    /**
     * 底部 tab 点击事件。
     */
    fun onMainTabClick(tab: String)
}
