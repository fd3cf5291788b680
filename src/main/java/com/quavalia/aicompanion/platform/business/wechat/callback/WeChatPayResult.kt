/*
 * Closed set of payment outcomes, so a `when` over it must handle all seven cases or add an else
 * branch.
 */
package com.quavalia.aicompanion.platform.business.wechat.callback

sealed interface WeChatPayResult {
    data object Success : WeChatPayResult
    data object Canceled : WeChatPayResult
    data object TimedOut : WeChatPayResult
    data object Busy : WeChatPayResult
    data object Unknown : WeChatPayResult
    /**
     * This is the only payment outcome with an error code, a message and a separate errStr.
     */
    data class Failed(
        val code: Int,
        val message: String,
        val errStr: String,
    ) : WeChatPayResult
    data class Unavailable(
        val reason: String,
    ) : WeChatPayResult
}
