package com.quavalia.commom.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 微信相关能力。
 */
interface IWeChatService : IProvider {
    /**
     * 启动微信小程序（错误处理与 Toast 提示由实现方处理）
     * @param userName 微信小程序的原始ID
     * @param path     小程序页面路径，如 pages/index/index
     * @param releaseOnly 是否只在生产版本可用，默认 false
     */
    fun launchMiniProgram(userName: String, path: String, releaseOnly: Boolean = false)

    /**
     * 跳转到微信（打开公众号文章）
     *
     * @param path 公众号文章链接
     *
     * 出现错误时，显示 Toast 提示
     */
    fun jumpToWeChat(path: String)
}
