/*
 * Result of building a WeChat pay request: either a usable WeChatPayRequest or the reason it was
 * rejected.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

sealed interface WeChatPayRequestResult {
    data class Success(val request: WeChatPayRequest) : WeChatPayRequestResult
    data class Invalid(val reason: String) : WeChatPayRequestResult
}
