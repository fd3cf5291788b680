/*
 * Checks and converts generic payment params into a WeChat pay request, runs the payment in a
 * main-thread coroutine, and reports success as a Boolean. A non-wechat channel or missing fields
 * fail at once, synchronously. Otherwise the callback fires later, after payAndAwait returns. The
 * AtomicBoolean guard lets each pay call report only once.
 */
package com.quavalia.aicompanion.uniapp

import android.util.Log
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.commom.tools.ToastUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 微信支付：桥 [PayParams] → [WeChatPayRequest]。
 */
object WeChatPayBridge {

    /**
     * SupervisorJob keeps one failed payment coroutine from cancelling the scope for later
     * payments. Main.immediate runs the launch body without re-dispatch when already on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun pay(params: PayParams, callback: (Boolean) -> Unit) {
        if (params.channel != "wechat") {
            Log.w("QuavaliaSdk", "onPay unsupported channel=${params.channel}")
            callback(false)
            return
        }
        // Incomplete params show a toast and report false, and no coroutine is launched.
        val req =  mapWeChatPayRequest(params) ?: run {
            ToastUtil.showShort("支付参数不完整")
            callback(false)
            return
        }
        // 用一个原子布尔，保证同一次支付回调只触发一次
        val finished = AtomicBoolean(false)
        scope.launch {
            // When started is false, the payment could not be launched. The result may also be
            // null.
            val (started, result) = WeChatProvider.payAndAwait(req)
            if (!started) {
                payFinish(finished, callback, false)
                return@launch
            }
            // A null result or any status other than SUCCESS reports false.
            val ok = result?.status == PayStatus.SUCCESS
            payFinish(finished, callback, ok)
        }
    }

    private fun payFinish(finished: AtomicBoolean, callback: (Boolean) -> Unit, ok: Boolean) {
        // Only the first caller flips false to true, so any repeat call is ignored.
        if (finished.compareAndSet(false, true)) {
            callback(ok)
        }
    }

    private fun mapWeChatPayRequest(params: PayParams): WeChatPayRequest? {
        val value = params.payParams
        val appId = value["appId"]?.toString()
        val partnerId = value["partnerId"]?.toString()
        val prepayId = value["prepayId"]?.toString()
        val nonceStr = value["nonceStr"]?.toString()
        // The key is read as "timeStamp", with a capital S.
        val timestamp = value["timeStamp"]?.toString()
        val sign = value["sign"]?.toString()

        // Blank values such as " " count as missing, the same as absent keys.
        if (
            appId.isNullOrBlank() ||
            partnerId.isNullOrBlank() ||
            prepayId.isNullOrBlank() ||
            nonceStr.isNullOrBlank() ||
            timestamp.isNullOrBlank() ||
            sign.isNullOrBlank()
        ) {
            Log.e("QuavaliaSdk", "mapWeChatPayRequest missing fields payParams=$value")
            return null
        }
        return WeChatPayRequest(
            appId = appId,
            partnerId = partnerId,
            prepayId = prepayId,
            packageValue = value["package"]?.toString() ?: "Sign=WXPay",
            nonceStr = nonceStr,
            timeStamp = timestamp,
            sign = sign,
            outTradeNo = params.orderId,
        )
    }
}
