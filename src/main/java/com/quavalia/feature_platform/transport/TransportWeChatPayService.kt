package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayRequestMapping
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayRequestResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest

/**
 * [WeChatPayService] backed by the shared [WeChatProvider]: maps the transport payment action to
 * an SDK pay request, launches it via [WeChatProvider.payAndAwait] and maps the outcome.
 */
class TransportWeChatPayService : WeChatPayService {
    override suspend fun pay(paymentAction: TransportPaymentAction): WeChatPayResult {
        val mapResult = WeChatPayRequestMapping.map(paymentAction, "YOUR_WECHAT_APP_ID")
        val request = when (mapResult) {
            is WeChatPayRequestResult.Invalid ->
                return WeChatPayResult.Unavailable(mapResult.reason)
            is WeChatPayRequestResult.Success -> mapResult.request
        }

        // The install check comes after mapping, so an invalid action reports its own reason
        // rather than the missing app.
        if (!WeChatProvider.isWXInstalled()) {
            return WeChatPayResult.Unavailable("微信未安装")
        }

        // A blank actionId is passed as a null outTradeNo, never as an empty one.
        val sdkRequest = WeChatPayRequest(
            appId = request.appId,
            partnerId = request.partnerId,
            prepayId = request.prepayId,
            packageValue = request.packageValue,
            nonceStr = request.nonceStr,
            timeStamp = request.timeStamp,
            sign = request.sign,
            outTradeNo = paymentAction.actionId.takeIf { it.isNotBlank() }
        )

        // A failed launch returns Failed with code -1. A launched payment with no result is
        // reported as TimedOut.
        val (launched, sdkResult) = WeChatProvider.payAndAwait(sdkRequest)
        if (!launched) {
            return WeChatPayResult.Failed(-1, "微信支付拉起失败", "")
        }
        if (sdkResult == null) {
            return WeChatPayResult.TimedOut
        }

        return when (sdkResult.status) {
            PayStatus.SUCCESS -> WeChatPayResult.Success
            PayStatus.CANCELLED -> WeChatPayResult.Canceled
            // errStr fills both message and errStr. Without it, message falls back to a fixed text
            // and errStr is empty.
            PayStatus.FAILED -> WeChatPayResult.Failed(
                code = sdkResult.errCode,
                message = sdkResult.errStr ?: "微信支付失败",
                errStr = sdkResult.errStr ?: ""
            )
        }
    }
}
