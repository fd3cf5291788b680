/*
 * Contract for sharing a web page to WeChat, suspending until a share result is returned.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatShareResult

interface WeChatShareService {
    suspend fun shareWebPage(request: WeChatShareRequest): WeChatShareResult
}
