/*
 * Wraps the WeChat OpenSDK to share mini-program cards and local images, to start payments, and to
 * turn the SDK's callback responses into Kotlin flows. Each send method first checks the IWXAPI
 * held by WeChatConfig and whether the client is installed. It then builds a media or pay request,
 * calls sendReq, and reports only whether the SDK accepted the call. Final outcomes arrive later,
 * when the callback activities pass responses to dispatchShareResp or dispatchPayResp, which emit
 * them onto shareResultFlow and payResultFlow. payAndAwait joins the two halves by subscribing to
 * the pay flow before sending and then waiting for the next result.
 */
package com.quavalia.business_share_pay

import android.app.Application
import android.graphics.Bitmap
import com.quavalia.business_share_pay.data.PayResult
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.ShareResult
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.business_share_pay.tools.WeChatShareTool
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 微信能力总入口（聚合 Config + Tool）
 *
 * 对外（业务层）：使用本类提供的“分享/支付/回调分发”等能力。
 *
 * 对内（框架层）：
 * 1. [WeChatConfig]：保存全局依赖（IWXAPI、Application）。
 * 2. [WeChatShareTool]：生成文件 URI，并解析分享结果。
 *
 * 典型使用流程：
 * ```kotlin
 * // 在 WXEntryActivity / WXPayEntryActivity 中把回调透传进来：
 * WeChatProvider.dispatchShareResp(resp); WeChatProvider.dispatchPayResp(resp)
 * ```
 */
object WeChatProvider {

    /**
     * There is no replay, so results emitted while nobody collects are lost. The 64 extra slots
     * let tryEmit succeed while collectors lag, until 64 results are pending for the slowest one.
     */
    private val _shareResultFlow = MutableSharedFlow<ShareResult>(
        extraBufferCapacity = 64
    )

    /**
     * There is no replay here either, so a pay response reaches only collectors already subscribed
     * when it is emitted. The single extra slot makes tryEmit fail once a collector is more than
     * one result behind.
     */
    private val _payResultFlow = MutableSharedFlow<PayResult>(
        extraBufferCapacity = 1
    )

    /**
     * Serializes payAndAwait calls so that only one waiter takes the next pay result at a time. A
     * second caller suspends until the first returns or times out.
     */
    private val payAwaitMutex = Mutex()

    /**
     * 已配置好的微信 OpenAPI 实例。
     */
    val api: IWXAPI? get() = WeChatConfig.api

    /**
     * 全局 Application 上下文。
     */
    val appCtx: Application? get() = WeChatConfig.appCtx

    /**
     * Read-only views for callers; only the dispatch methods emit into the backing flows.
     */
    val shareResultFlow: SharedFlow<ShareResult> = _shareResultFlow.asSharedFlow()
    val payResultFlow: SharedFlow<PayResult> = _payResultFlow.asSharedFlow()

    /**
     * 判断当前设备是否安装微信客户端。
     */
    fun isWXInstalled(): Boolean = api?.isWXAppInstalled ?: false

    // ==================== 共用 Req 构建 ====================

    private fun buildReq(
        message: WXMediaMessage,
        toTimeline: Boolean,
        transactionPrefix: String
    ): SendMessageToWX.Req {
        return SendMessageToWX.Req().also { req ->
            req.transaction = transactionPrefix
            req.message = message
            // Uses Timeline when toTimeline is true and a single chat otherwise; shareMiniProgram
            // always passes false.
            req.scene = if (toTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        }
    }

    // ==================== Message 构建 ====================

    /**
     * 构建"分享小程序卡片"消息。
     *
     * 仅负责组装请求对象，不触发实际发送。
     *
     * @param path 小程序页面路径，建议与实际需要打开的落地页一致。
     * @param title 卡片标题，会同时写入 description。
     * @param thumbBitmap 卡片缩略图，带透明通道时压成 PNG，否则压成 JPEG，并转 ByteArray。
     * @param webpageUrl 兜底网页地址，为空时使用默认地址。
     */
    private fun buildMiniProgramMessage(
        path: String,
        title: String,
        thumbBitmap: Bitmap,
        webpageUrl: String?
    ): WXMediaMessage {
        val mini = WXMiniProgramObject().apply {
            // Only null falls back to the fixed address; an empty string is kept as given.
            this.webpageUrl = webpageUrl ?: "https://www.shop.example/"
            this.miniprogramType = WeChatConfig.matchMiniProgramType()
            this.userName = "gh_placeholder"
            this.path = path
        }

        return WXMediaMessage(mini).apply {
            this.title = title
            // The description simply repeats the title.
            this.description = title
            val bos = ByteArrayOutputStream()
            // PNG keeps the alpha channel. A bitmap with alpha goes to PNG at 100, where the
            // quality value has no effect because PNG is lossless. An opaque bitmap goes to JPEG
            // at 85.
            val format = if (thumbBitmap.hasAlpha()) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            val quality = if (format == Bitmap.CompressFormat.PNG) 100 else 85
            // The bytes are neither resized nor size-checked; whatever compress writes becomes
            // thumbData.
            thumbBitmap.compress(format, quality, bos)
            this.thumbData = bos.toByteArray()
        }
    }

    /**
     * 构建“分享图片（路径）”消息。
     *
     * - 本方法不会压缩图片，请在调用前自行控制图片大小与格式。
     */
    private fun buildImageMessage(imagePath: String?): WXMediaMessage {
        val imgObj = WXImageObject()
        // A null path leaves the image object without a path. shareImagePath always passes a
        // non-null value.
        imagePath?.let { imgObj.setImagePath(it) }
        return WXMediaMessage().apply {
            mediaObject = imgObj
            thumbData = this.thumbData
        }
    }

    // ==================== SendReq（发出分享请求）====================

    /**
     * 分享小程序卡片到微信会话。
     *
     * @param path 小程序页面路径
     * @param title 卡片标题
     * @param thumbBitmap 缩略图
     * @param onResult 发送结果回调（仅表示是否成功调用 SDK 发起分享，并非最终用户行为）
     */
    fun shareMiniProgram(
        path: String,
        title: String,
        thumbBitmap: Bitmap,
        webpageUrl: String? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        // A missing api fails quietly, with no toast or log. A missing client, checked next, shows
        // a toast.
        if (api == null) {
            onResult?.invoke(false)
            return
        }

        if (!isWXInstalled()) {
            ToastUtil.showShort("未检测到微信客户端，无法分享小程序")
            onResult?.invoke(false)
            return
        }

        val message = buildMiniProgramMessage(
            path = path,
            title = title,
            thumbBitmap = thumbBitmap,
            webpageUrl = webpageUrl
        )

        // The transaction is the prefix plus the current millis, so two shares started in the same
        // millisecond carry the same value.
        val req = buildReq(
            message,
            toTimeline = false,
            transactionPrefix = "mini_${System.currentTimeMillis()}"
        )

        // The api getter reads WeChatConfig again on each access; the null check above is what
        // `!!` relies on.
        val sent = api!!.sendReq(req)
        if (!sent) JLog.e("WeChatShare", "分享小程序发送请求失败")
        // True means only that sendReq accepted the request. The user's actual outcome comes later
        // through dispatchShareResp.
        onResult?.invoke(sent)
    }

    /**
     * 通过文件路径分享图片（适用于本地图片）。
     *
     * - 会根据微信客户端支持的 API 版本决定是否使用文件 URI。
     * - 调用方需保证文件存在且可读，否则分享会失败。
     */
    fun shareImagePath(
        imagePath: String,
        toTimeline: Boolean = false,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        if (api == null) {
            onResult?.invoke(false)
            return
        }

        // The context is needed only to build the file URI below, but it is checked before the
        // install check.
        val ctx = appCtx ?: run {
            JLog.e("WeChatShare", "分享图片失败：appCtx 未初始化")
            onResult?.invoke(false)
            return
        }

        if (!isWXInstalled()) {
            ToastUtil.showShort("未检测到微信客户端，无法分享图片（路径）")
            onResult?.invoke(false)
            return
        }

        val file = File(imagePath)
        // Only existence is checked; readability is left to the caller.
        if (!file.exists()) {
            JLog.e("WeChatShare", "分享图片失败：路径不存在 $imagePath")
            onResult?.invoke(false)
            return
        }

        // 654314752 (0x27000D00)：微信开始支持通过 FileProvider 读取文件的 API 版本
        val needFileProvider = api!!.wxAppSupportAPI >= 654314752
        // Clients at or above the version threshold get WeChatShareTool's URI as a string. Older
        // clients receive the raw filesystem path unchanged.
        val contentUri = if (needFileProvider) {
            WeChatShareTool.getFileUri(ctx, file).toString()
        } else {
            imagePath
        }

        val message = buildImageMessage(contentUri)
        val req = buildReq(
            message,
            toTimeline = toTimeline,
            transactionPrefix = "image_path_${System.currentTimeMillis()}"
        )

        val sent = api!!.sendReq(req)
        if (!sent) JLog.e("WeChatShare", "分享图片（路径）发送请求失败")
        onResult?.invoke(sent)
    }

    /**
     * 发起微信支付请求。
     *
     * @param reqData 后台下发的支付参数，需已签名。
     * @param onResult 是否成功调用 SDK（最终支付结果以 WXPayEntryActivity 回调为准）。
     */
    fun pay(reqData: WeChatPayRequest, onResult: ((Boolean) -> Unit)? = null) {
        if (api == null) {
            JLog.e("WeChatPay", "支付失败：IWXAPI 未初始化")
            onResult?.invoke(false)
            return
        }

        if (!api!!.isWXAppInstalled) {
            ToastUtil.showShort("未检测到微信客户端，无法发起支付")
            onResult?.invoke(false)
            return
        }

        // Fields are copied one to one. outTradeNo is not sent and appears only in the failure
        // log.
        val req = PayReq().apply {
            this.appId = reqData.appId
            this.partnerId = reqData.partnerId
            this.prepayId = reqData.prepayId
            this.packageValue = reqData.packageValue
            this.nonceStr = reqData.nonceStr
            this.timeStamp = reqData.timeStamp
            this.sign = reqData.sign
        }

        val sent = api!!.sendReq(req)
        if (!sent) JLog.e("WeChatPay", "支付请求发送失败 outTradeNo=${reqData.outTradeNo}")
        onResult?.invoke(sent)
    }

    /**
     * 发起微信支付请求，并返回支付结果（基于回调解析）。
     *
     * 注意：前提是微信 OpenSDK 的支付回调 Activity 已接入并调用了
     * [dispatchPayResp]，例如：`dispatchPayResp(resp)`。
     *
     * @param reqData 后台下发的支付参数，需已签名。
     * @param timeoutMs 等待微信回调的最大时长（ms）。超时返回 null。
     * @return Pair(sentOk, payResult)
     */
    suspend fun payAndAwait(
        reqData: WeChatPayRequest,
        timeoutMs: Long = 120_000L
    ): Pair<Boolean, PayResult?> {
        return payAwaitMutex.withLock {
            coroutineScope {
                // UNDISPATCHED runs first() until its first suspension right away, so the
                // collector is subscribed before pay sends. Otherwise a quick callback could be
                // emitted with no subscriber and be lost.
                val waiter = async(start = CoroutineStart.UNDISPATCHED) {
                    _payResultFlow.first()
                }

                try {
                    var sent = false
                    // pay invokes onResult synchronously on every path before returning, so sent
                    // holds its value when read below.
                    pay(reqData) { sent = it }

                    // A failed send returns (false, null) without waiting.
                    if (!sent) {
                        Pair(false, null)
                    } else {
                        // A timeout gives (true, null): the request was sent but no callback
                        // arrived within timeoutMs, which defaults to 120 000 ms.
                        val result = withTimeoutOrNull(timeoutMs) { waiter.await() }
                        Pair(true, result)
                    }
                } finally {
                    // Cancels the collector on every exit, including timeout and caller
                    // cancellation, so it does not stay subscribed and consume a later result.
                    waiter.cancel()
                }
            }
        }
    }

    /**
     * 微信分享结果回调分发入口（请在 WXEntryActivity 调用）
     */
    fun dispatchShareResp(resp: BaseResp) {
        // Unlike dispatchPayResp, there is no type filter; every response is parsed by
        // WeChatShareTool and emitted.
        val result = WeChatShareTool.dealWithShareResp(resp)
        val posted = _shareResultFlow.tryEmit(result)
        if (!posted) {
            // 订阅方消费过慢导致缓冲区被堵满时会投递失败
            JLog.e(
                "WeChatShare",
                "分享结果事件投递失败（缓冲区可能已满） status=${result.status} errCode=${resp.errCode} tx=${resp.transaction}"
            )
        }
    }

    /**
     * 微信支付结果回调分发入口（请在 WXPayEntryActivity 调用）
     */
    fun dispatchPayResp(resp: BaseResp) {
        // Responses of any other command type are ignored and nothing is emitted.
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) return

        // ERR_OK maps to SUCCESS and ERR_USER_CANCEL to CANCELLED. Any other code, for example
        // ERR_COMM, maps to FAILED.
        val status = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> PayStatus.SUCCESS
            BaseResp.ErrCode.ERR_USER_CANCEL -> PayStatus.CANCELLED
            else -> PayStatus.FAILED
        }
        val result = PayResult(
            status,
            resp.errCode,
            resp.errStr,
            resp.transaction,
            resp.type
        )

        // With no collector, tryEmit drops the result yet returns true, so nothing is logged. It
        // returns false only when a subscribed collector's buffer is full.
        val posted = _payResultFlow.tryEmit(result)
        if (!posted) {
            // 订阅方消费过慢导致缓冲区被堵满时会投递失败
            JLog.e(
                "WeChatPay",
                "支付结果事件投递失败 status=${result.status} errCode=${resp.errCode} tx=${resp.transaction}"
            )
        }
    }
}
