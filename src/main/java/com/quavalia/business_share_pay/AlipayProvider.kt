/*
 * Pays through Alipay in one suspend call that runs on the IO dispatcher and returns a PayResult
 * or null. A non-blank order string takes priority: it goes to the SDK's payV2 on the top
 * activity, and the returned status map becomes a PayResult. Without one, a jump URL is opened
 * through a VIEW intent on the main thread, and a successful launch is reported as SUCCESS. Each
 * null outcome first posts a toast on the main thread, and the object keeps no state between
 * calls.
 */
package com.quavalia.business_share_pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.quavalia.business_share_pay.data.AlipayPayRequest
import com.quavalia.business_share_pay.data.PayResult
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 支付宝支付 Provider。
 *
 * 行为：
 * - orderString 非空：使用 com.alipay.sdk.app.PayTask.payV2 直接拉起支付宝
 * - 否则 jumpUrl 非空：尝试通过系统 Intent 打开
 * - 两者都为空：提示“支付参数缺失”并返回 null
 *
 * 回调结果：
 * - 根据 resultStatus 映射为 SUCCESS / FAILED / CANCELLED（8000 也视为 SUCCESS）
 */
object AlipayProvider {

    private const val TAG = "AlipayPay"
    private const val STATUS_SUCCESS = "9000"
    private const val STATUS_PROCESSING = "8000"
    private const val STATUS_CANCEL = "6001"

    /**
     * 发起支付宝支付。
     *
     * @param req 支付请求（包含 orderString 或 jumpUrl）
     * @return PayResult；无可用 Activity、参数缺失或无法打开 jumpUrl 时返回 null
     */
    suspend fun pay(req: AlipayPayRequest): PayResult? = withContext(Dispatchers.IO) {
        // Trimming first means a whitespace-only order string counts as empty and falls through to
        // the jumpUrl path.
        val orderString = req.orderString.trim()
        if (orderString.isNotEmpty()) {
            val activity = ActivityUtils.getTopActivity()
            // A finishing activity is rejected the same way as a missing one, so the SDK is never
            // called with it.
            if (activity == null || activity.isFinishing) {
                JLog.e(TAG, "支付失败：无可用 Activity")
                withContext(Dispatchers.Main) { ToastUtil.showShort("无法拉起支付宝，请重试") }
                return@withContext null
            }
            // payWithOrderString calls the SDK synchronously, so it runs on this IO thread rather
            // than the main thread.
            return@withContext payWithOrderString(activity, orderString, req.outTradeNo)
        }

        val jumpUrl = req.jumpUrl?.trim().orEmpty()
        if (jumpUrl.isEmpty()) {
            JLog.e(TAG, "支付失败：orderString 与 jumpUrl 均为空")
            withContext(Dispatchers.Main) { ToastUtil.showShort("支付参数缺失") }
            return@withContext null
        }

        // The activity start has to happen on the main thread, and the IO coroutine suspends until
        // openJumpUrl returns.
        val opened = withContext(Dispatchers.Main) { openJumpUrl(jumpUrl) }
        return@withContext if (opened) {
            // SUCCESS here only records that the URL was launched; this code never learns the real
            // payment outcome.
            PayResult(
                status = PayStatus.SUCCESS,
                errCode = 0,
                errStr = "jump",
                transaction = req.outTradeNo,
                rawType = 0
            )
        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.showShort("无法打开支付宝，请确认已安装支付宝")
            }
            null
        }
    }

    private fun payWithOrderString(
        activity: Activity,
        orderString: String,
        outTradeNo: String?
    ): PayResult {
        try {
            val task = PayTask(activity)
            // A null map is treated as empty, so resultStatus becomes "" and ends in the FAILED
            // branch: "".toIntOrNull() is null, giving errCode -1 and errStr "支付失败()" when memo is
            // blank.
            val map = task.payV2(orderString, true) ?: emptyMap()
            val resultStatus = map.get("resultStatus")?.trim().orEmpty()
            val memo = map.get("memo")?.trim().orEmpty()
            JLog.i(TAG, "payV2 resultStatus=$resultStatus memo=$memo outTradeNo=$outTradeNo")
            return when (resultStatus) {
                // Both 9000 and 8000 map to SUCCESS, and errCode keeps the numeric status, so
                // "8000" gives 8000; a blank memo becomes a null errStr.
                STATUS_SUCCESS, STATUS_PROCESSING -> PayResult(
                    status = PayStatus.SUCCESS,
                    errCode = resultStatus.toIntOrNull() ?: 0,
                    errStr = memo.ifBlank { null },
                    transaction = outTradeNo,
                    rawType = 0
                )
                // Cancellation always carries errCode 6001, with "用户取消" as the text when memo is
                // blank.
                STATUS_CANCEL -> PayResult(
                    status = PayStatus.CANCELLED,
                    errCode = 6001,
                    errStr = memo.ifBlank { "用户取消" },
                    transaction = outTradeNo,
                    rawType = 0
                )
                else -> PayResult(
                    status = PayStatus.FAILED,
                    errCode = resultStatus.toIntOrNull() ?: -1,
                    errStr = memo.ifBlank { "支付失败($resultStatus)" },
                    transaction = outTradeNo,
                    rawType = 0
                )
            }
        } catch (e: Exception) {
            // Any exception from the SDK is turned into FAILED with errCode -1 instead of
            // propagating out of pay.
            JLog.e(TAG, "payV2 exception: ${e.message}", e)
            return PayResult(
                status = PayStatus.FAILED,
                errCode = -1,
                errStr = e.message ?: "拉起支付宝失败",
                transaction = outTradeNo,
                rawType = 0
            )
        }
    }

    private fun openJumpUrl(url: String): Boolean {
        // With no top activity this returns false, and pay then shows the install-Alipay toast and
        // returns null.
        val activity = ActivityUtils.getTopActivity() ?: return false
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
            true
        } catch (e: Throwable) {
            JLog.e(TAG, "openJumpUrl fail: ${e.message}", e)
            false
        }
    }
}
