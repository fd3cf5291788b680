/*
 * Shares a web page to a WeChat chat or timeline and suspends until WeChat reports back.
 * Availability is checked first and returns Unavailable without sending. Title and description are
 * cut to fixed lengths, and the thumbnail is attached only when it fits the byte limit. The
 * callback status is then mapped to Success, Canceled or Failed.
 */
package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatShareResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareRequest
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareService
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareTarget
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.ShareStatus
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * [WeChatShareService] backed by the shared [WeChatProvider]. Builds a [SendMessageToWX.Req] via
 * the WeChat SDK, sends it on `Dispatchers.Main.immediate`, then waits for the first value of
 * [WeChatProvider.shareResultFlow] with a timeout.
 */
class TransportWeChatShareService : WeChatShareService {

    override suspend fun shareWebPage(request: WeChatShareRequest): WeChatShareResult {
        return coroutineScope {
            // A missing API instance and a missing WeChat app both return Unavailable before any
            // request is built.
            val api = WeChatConfig.api
                ?: return@coroutineScope WeChatShareResult.Unavailable("微信能力未初始化")
            if (!api.isWXAppInstalled) {
                return@coroutineScope WeChatShareResult.Unavailable("微信未安装")
            }

            val webpage = WXWebpageObject().apply { webpageUrl = request.url }
            val message = WXMediaMessage(webpage).apply {
                title = request.title.take(TITLE_MAX_CHARS)
                description = request.description.take(DESCRIPTION_MAX_CHARS)
                // An oversized thumbnail is dropped, not shrunk: 40,000 bytes exceeds 32,768, so
                // the message has no thumbnail; a null thumbnail also leaves it unset.
                val bytes = request.thumbBytes
                if (bytes != null && bytes.size <= THUMB_MAX_BYTES) thumbData = bytes
            }

            val req = SendMessageToWX.Req().apply {
                transaction = "transport_share_${System.currentTimeMillis()}"
                this.message = message
                scene = when (request.target) {
                    WeChatShareTarget.SESSION -> SendMessageToWX.Req.WXSceneSession
                    WeChatShareTarget.TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
                }
            }

            // Subscribe before sending so that a quick callback is not missed.
            val resultDeferred = async(start = CoroutineStart.UNDISPATCHED) {
                // UNDISPATCHED runs this body at once on the current thread until first()
                // suspends, so the collector is registered before sendReq.
                WeChatProvider.shareResultFlow.first()
            }
            try {
                // If sendReq returns false, nothing was sent, and the share fails with code -1
                // without waiting.
                val launched = withContext(Dispatchers.Main.immediate) { api.sendReq(req) }
                if (!launched) {
                    return@coroutineScope WeChatShareResult.Failed(-1, "微信分享请求发送失败")
                }

                // A null from withTimeoutOrNull means 30 seconds passed with no callback, which
                // maps to Failed with code -1.
                val result = withTimeoutOrNull(SHARE_TIMEOUT_MS) { resultDeferred.await() }
                    ?: return@coroutineScope WeChatShareResult.Failed(-1, "分享超时")

                // Any status other than ACCEPTED or CANCELLED becomes Failed, with a fixed text
                // when errStr is null.
                when (result.status) {
                    ShareStatus.ACCEPTED -> WeChatShareResult.Success
                    ShareStatus.CANCELLED -> WeChatShareResult.Canceled
                    else -> WeChatShareResult.Failed(
                        result.errCode,
                        result.errStr ?: "微信分享失败"
                    )
                }
            } finally {
                // The collector is cancelled on every exit, including the early return, the
                // timeout and exceptions, so it never stays subscribed.
                resultDeferred.cancel()
            }
        }
    }

    private companion object {
        const val SHARE_TIMEOUT_MS = 30_000L
        const val TITLE_MAX_CHARS = 512
        const val DESCRIPTION_MAX_CHARS = 1024
        const val THUMB_MAX_BYTES = 32 * 1024
    }
}
