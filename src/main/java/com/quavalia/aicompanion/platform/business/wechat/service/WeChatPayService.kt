/*
 * Contract for paying a transport payment action through WeChat; the suspend call returns the
 * WeChatPayResult of that payment to the caller.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult

interface WeChatPayService {
    suspend fun pay(paymentAction: TransportPaymentAction): WeChatPayResult
}
