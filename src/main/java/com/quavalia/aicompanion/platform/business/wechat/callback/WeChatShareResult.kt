/*
 * Closed set of share outcomes; unlike the payment result it has no TimedOut case, and Failed
 * carries no errStr.
 */
package com.quavalia.aicompanion.platform.business.wechat.callback

sealed interface WeChatShareResult {
    data object Success : WeChatShareResult
    data object Canceled : WeChatShareResult
    data object Busy : WeChatShareResult
    data object Unknown : WeChatShareResult
    data class Failed(
        val code: Int,
        val message: String,
    ) : WeChatShareResult
    data class Unavailable(
        val reason: String,
    ) : WeChatShareResult
}
