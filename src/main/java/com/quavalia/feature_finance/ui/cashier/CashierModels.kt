/*
 * Turns cashier detail and coupon preview data into a checked payment screen state, and builds the
 * request that starts a payment. Amounts are converted to whole cents by cashierCents.
 * cashierPaymentState then decides whether balance and one WeChat/Alipay online method are
 * selected, and how much each one covers. selectCashierMethod and buildCashierPayRequest both
 * rebuild that state from the detail plus a CashierSelection instead of trusting stored values.
 * After the pay call, the payload parsers read app-payment parameters from the response JSON, and
 * the status helpers decide when the result page replaces the cashier.
 */
package com.quavalia.feature_finance.ui.cashier

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quavalia.business_share_pay.data.AlipayPayRequest
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.feature_finance.api.CashierAmountPreview
import com.quavalia.feature_finance.api.CashierCoupon
import com.quavalia.feature_finance.api.CashierDetail
import com.quavalia.feature_finance.api.CashierPayMethod
import com.quavalia.feature_finance.api.CashierPayRequest
import com.quavalia.feature_finance.api.CashierPayResponse
import com.quavalia.feature_finance.api.CashierResult
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/**
 * Validation of the incoming order id is left to CashierGateway.requireCashierOrderId, and the
 * value it returns becomes the entry's id.
 */
internal fun parseCashierEntry(orderId: String?): CashierEntry = CashierEntry(
    cashierOrderId = CashierGateway.requireCashierOrderId(orderId)
)

internal fun cashierDetailWithAmountPreview(
    detail: CashierDetail,
    preview: CashierAmountPreview,
    selectedCoupon: CashierCoupon?
): CashierDetail {
    // A coupon reported as below its minimum amount stops the merge with IllegalStateException.
    // The message is the coupon's own, then the preview's, then a fixed fallback.
    preview.coupon?.takeIf { it.satisfiedMinAmount == false }?.let {
        error(it.message ?: preview.message ?: "当前优惠券不满足使用条件")
    }
    val beforeCents = cashierCents(detail.orderAmt)
    val orderCents = cashierCents(preview.orderAmt)
    val discountCents = cashierCents(preview.discountAmount)
    val payCents = cashierCents(preview.payAmt)
    // All four amounts must convert to non-negative whole cents. Any null, negative or sub-cent
    // value makes the preview unusable.
    if (beforeCents == null || orderCents == null || discountCents == null || payCents == null) {
        error("优惠券试算结果异常，请重试")
    }
    // Comparing cents avoids double equality: 12.30 and 12.3 both become 1230, so only a real
    // change in the order amount rejects the preview.
    if (beforeCents != orderCents) error("订单金额已变化，请重新选择优惠券")
    val confirmedCode = preview.coupon?.bonusCode.orEmpty()
    // The locally chosen coupon is kept only when the server confirmed the same bonusCode. A
    // preview with no coupon clears selectedCoupon and leaves bonusCode empty.
    val confirmedCoupon = selectedCoupon?.takeIf {
        confirmedCode.isNotEmpty() && it.bonusCode == confirmedCode
    }
    if (confirmedCode.isNotEmpty() && confirmedCoupon == null) {
        error("优惠券试算结果不匹配，请重试")
    }
    // discountAmt and bonusAmount both take the previewed discount. Later payment states therefore
    // start from the server's post-coupon payAmt.
    return detail.copy(
        discountAmt = preview.discountAmount,
        bonusAmount = preview.discountAmount,
        payAmt = preview.payAmt,
        bonusCode = confirmedCode,
        selectedCoupon = confirmedCoupon
    )
}

/**
 * Turns the server's remaining window into a local deadline. For example, calcStartTimestamp 1000
 * and expireTimestamp 61000 give now + 60000. An expire before start is clamped to zero, so the
 * deadline is now. If either timestamp is missing, the result is null and there is no countdown.
 */
internal fun cashierDeadline(detail: CashierDetail, now: Long = System.currentTimeMillis()): Long? {
    val start = detail.calcStartTimestamp ?: return null
    val expire = detail.expireTimestamp ?: return null
    return now + (expire - start).coerceAtLeast(0L)
}

/**
 * Integer arithmetic avoids float rounding: 1205 becomes "12.05" and 7 becomes "0.07". Null or
 * negative cents show a dash.
 */
internal fun cashierMoney(cents: Long?): String = cents?.takeIf { it >= 0L }
    ?.let { "${it / 100}.${(it % 100).toString().padStart(2, '0')}" }
    ?: "—"

/**
 * Converts yuan to cents exactly, so 12.34 becomes 1234. For 12.345, setScale with UNNECESSARY
 * throws, and longValueExact throws past the Long range. Both failures, and any negative result,
 * return null.
 */
internal fun cashierCents(value: Double?): Long? = value?.let {
    runCatching {
        BigDecimal.valueOf(it).movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).longValueExact()
    }.getOrNull()?.takeIf { cents -> cents >= 0L }
}

/**
 * Joins group, channel, tool, agreeNo and list index with colons, with nulls as empty text. The
 * index keeps otherwise identical methods apart, so a key only matches while the method list keeps
 * its order.
 */
internal fun CashierPayMethod.key(index: Int): String =
    listOf(group, channel, tool, agreeNo, index).joinToString(":") { it?.toString().orEmpty() }

/**
 * Every selection change and the final pay request pass through this function, so its rules decide
 * what can be paid.
 */
internal fun cashierPaymentState(
    detail: CashierDetail,
    preferred: CashierSelection? = null
): CashierPaymentState {
    val methods = detail.payMethods.orEmpty()
    // An unreadable pay amount becomes -1, which keeps balance disabled and makes the state
    // invalid.
    val pay = cashierCents(detail.payAmt) ?: -1L
    val balanceIndex = methods.indexOfFirst { it.group == "BALANCE" }
    val balanceMethod = methods.getOrNull(balanceIndex)
    // The detail-level balance wins over the balance method's own figure, and a missing balance
    // counts as zero.
    val balanceCents = cashierCents(detail.availableBalance ?: balanceMethod?.availableBalance) ?: 0L
    // Only ONLINE005 WeChat/Alipay methods can hold onlineKey. They are paired with their original
    // index so their keys match the rows built below.
    val onlineMethods = methods.mapIndexedNotNull { idx, method ->
        if (method.tool == "ONLINE005" && (method.channel == "WECHAT" || method.channel == "ALIPAY")) {
            idx to method
        } else {
            null
        }
    }
    // 微信/支付宝只能选择一种在线支付通道，不支持双支付
    val enabledOnline = onlineMethods.filter { it.second.enabled == true }
    val onlineMethod = enabledOnline.firstOrNull { it.second.defaultSelected == true } ?: enabledOnline.firstOrNull()
    // Example: pay 5000 and balance 3000 with supportCombination and an enabled WeChat method
    // gives true. Without an enabled online method it gives false, because balance alone cannot
    // cover the order.
    val balanceEnabled = balanceMethod?.enabled == true
        && balanceCents > 0L
        && pay > 0L
        && (balanceCents >= pay || (balanceMethod?.supportCombination == true && enabledOnline.isNotEmpty()))
    val baseBalanceSelected = preferred?.balanceSelected
        ?: (balanceMethod?.defaultSelected == true && balanceEnabled)
    // Online is proposed by default when balance is off or cannot cover the whole amount.
    val defaultOnlineKey = { selected: Boolean ->
        if (!selected || balanceCents < pay) {
            onlineMethod?.let { (idx, method) -> method.key(idx) }
        } else {
            null
        }
    }
    var balanceSelected = baseBalanceSelected
    // A stale preferred onlineKey is accepted here, but the check below replaces it unless it
    // matches an enabled supported method.
    var onlineKey = preferred?.onlineKey ?: defaultOnlineKey(baseBalanceSelected)
    if (!balanceEnabled) balanceSelected = false
    // 在线支付最多只能选择一种，用户点选的 onlineKey 必须存在且可用
    if (onlineMethods.none { (idx, method) ->
            method.key(idx) == onlineKey && method.enabled == true
        }
    ) {
        // The fallback is computed from the already-corrected balanceSelected, so a disabled
        // balance brings back the default online method.
        onlineKey = defaultOnlineKey(balanceSelected)
    }
    // 全额余额支付时不再开启在线支付
    if (balanceSelected && balanceCents >= pay) onlineKey = null
    // 余额不足但用户未选择在线支付时，自动选第一个可用在线支付
    if (balanceSelected && balanceCents < pay && onlineKey == null) {
        // onlineMethod can be null when nothing online is enabled. The state then stays invalid
        // because the balance leaves part of pay uncovered.
        onlineKey = onlineMethod?.let { (idx, method) -> method.key(idx) }
    }
    // Example: pay 5000 and balance 3000 with an online key give balanceUsed 3000 and onlineUsed
    // 2000. With balance 8000 the online key was cleared above, giving balanceUsed 5000 and
    // onlineUsed 0.
    val balanceUsed = if (balanceSelected) minOf(balanceCents, pay.coerceAtLeast(0L)) else 0L
    val onlineUsed = if (onlineKey != null) (pay - balanceUsed).coerceAtLeast(0L) else 0L
    // The state is valid only with a positive pay, shares that add up to exactly pay, and at least
    // one selected source.
    val valid = pay > 0L && balanceUsed + onlineUsed == pay &&
        (balanceSelected || onlineKey != null)
    return CashierPaymentState(
        selection = CashierSelection(balanceSelected, onlineKey),
        methods = methods.mapIndexed { index, method ->
            val key = method.key(index)
            // Only the first BALANCE entry is treated as balance. Any later one falls under the
            // online rules and shows as unsupported.
            val balance = index == balanceIndex
            // 安卓端仅支持 ONLINE005 工具码的微信/支付宝在线支付
            val supportedOnline = method.tool == "ONLINE005" &&
                (method.channel == "WECHAT" || method.channel == "ALIPAY")
            val enabled = if (balance) balanceEnabled
                else supportedOnline && method.enabled == true
            val selected = if (balance) balanceSelected else key == onlineKey
            // This reason is shown only when the row is disabled and the server sent no reason of
            // its own.
            val unsupportedReason = when {
                balance -> "当前余额暂不可用于本单支付"
                !supportedOnline -> "安卓端暂不支持该支付方式"
                method.channel == "WECHAT" -> "当前微信支付不可用"
                else -> "当前支付宝支付不可用"
            }
            CashierPaymentMethodUi(
                key = key,
                name = method.name.orEmpty().ifBlank {
                    when {
                        balance -> "余额支付"
                        method.channel == "ALIPAY" -> "支付宝支付"
                        else -> "微信支付"
                    }
                },
                subtitle = method.subTitle.orEmpty(),
                channel = method.channel.orEmpty(),
                balance = balance,
                enabled = enabled,
                selected = selected,
                amountText = if (!selected) ""
                    else if (balance) "-¥${cashierMoney(balanceUsed)}"
                    else "¥${cashierMoney(onlineUsed)}",
                reason = method.reason.orEmpty().ifBlank { if (enabled) "" else unsupportedReason }
            )
        },
        payCents = pay,
        balanceUsedCents = balanceUsed,
        onlineUsedCents = onlineUsed,
        valid = valid
    )
}

/**
 * Returns the new selection and, for a disabled method, its reason for display. An unknown key
 * leaves the selection unchanged with no message.
 */
internal fun selectCashierMethod(
    detail: CashierDetail,
    current: CashierSelection,
    methodKey: String
): Pair<CashierSelection, String?> {
    val state = cashierPaymentState(detail, current)
    val target = state.methods.firstOrNull { it.key == methodKey } ?: return state.selection to null
    if (!target.enabled) return state.selection to target.reason
    return if (target.balance) {
        // This state was computed with balance off, so balanceUsedCents is 0 and the online key is
        // kept whenever pay is positive. The recomputation below drops it if the balance covers
        // everything.
        val selection = if (!state.selection.balanceSelected) {
            CashierSelection(
                balanceSelected = true,
                onlineKey = state.selection.onlineKey
                    .takeIf { state.balanceUsedCents < state.payCents }
            )
        } else {
            CashierSelection(false, state.selection.onlineKey)
        }
        // Recomputing applies the full rules again, for example clearing online when balance alone
        // covers pay.
        cashierPaymentState(detail, selection).selection to null
    } else {
        // Picking an online method keeps balance only as a partial share. A selection where
        // balance covered the whole amount switches to online alone.
        val balanceSelected = state.selection.balanceSelected
            && state.balanceUsedCents < state.payCents
        cashierPaymentState(detail, CashierSelection(balanceSelected, target.key)).selection to null
    }
}

/**
 * Works from a freshly recomputed state. require throws IllegalArgumentException with the
 * user-facing message when the selection cannot be paid.
 */
internal fun buildCashierPayRequest(
    detail: CashierDetail,
    selection: CashierSelection,
    requestId: String,
    retryReason: String?
): CashierPayRequest {
    val state = cashierPaymentState(detail, selection)
    require(state.valid) { "当前订单暂不可支付，请刷新后重试" }
    // Without an online key, the selected balance row supplies channel and tool, so a pure-balance
    // payment sends the balance method's values.
    val onlineMethod = if (state.selection.onlineKey == null) {
        state.methods.firstOrNull { it.balance && it.selected }
    } else {
        state.methods.firstOrNull { it.key == state.selection.onlineKey }
    }
    val all = detail.payMethods.orEmpty()
    // state.methods comes from mapIndexed over payMethods, so a row's index equals the raw
    // method's index.
    val index = state.methods.indexOfFirst { it.key == onlineMethod?.key }
    val online = all.getOrNull(index)
    val onlineChannel = online?.channel
    val onlineTool = online?.tool
    require(online != null && !onlineChannel.isNullOrBlank() && !onlineTool.isNullOrBlank()) {
        "未获取到有效的支付方式"
    }
    // Combination means both balance and online take a share. Only then is balanceAmt sent,
    // converted from cents back to yuan, so 3000 becomes 30.0.
    val combination = state.balanceUsedCents > 0L && state.onlineUsedCents > 0L
    // An explicit retryReason wins. Otherwise earlier attempts take precedence over combination.
    val attempt = retryReason ?: when {
        (detail.attemptCount ?: 0) > 0 -> "RETRY_AFTER_FAIL"
        combination -> "COMBINATION"
        else -> "FIRST_PAY"
    }
    return CashierPayRequest(
        cashierOrderId = detail.cashierOrderId.orEmpty(),
        requestId = requestId,
        orderType = if (combination) "02" else "01",
        paymentChannel = online.channel.orEmpty(),
        paymentTool = online.tool.orEmpty(),
        retryReason = attempt,
        bonusCode = detail.bonusCode.orEmpty(),
        balanceAmt = if (combination) state.balanceUsedCents / 100.0 else null
    )
}

/**
 * Millisecond time plus the first 10 characters of a random UUID keeps ids distinct within the
 * same millisecond.
 */
internal fun newCashierRequestId(): String =
    "CASHIER_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(10)}"

/**
 * FAILED with payable true stays on the cashier so the user can retry. A passed local deadline
 * shows the result whatever the status.
 */
internal fun cashierShouldShowResult(
    detail: CashierDetail,
    deadline: Long?,
    now: Long = System.currentTimeMillis()
): Boolean = detail.status in setOf("SUCCESS", "EXPIRED", "CLOSED", "CANCELED") ||
    (detail.status == "FAILED" && detail.payable != true) ||
    (deadline != null && deadline <= now)

/**
 * The order of checks matters. Any success indicator wins, status values come before the
 * orderStatus codes, and anything unrecognised counts as still paying.
 */
internal fun cashierResultStatus(result: CashierResult): String = when {
    result.success == true || result.status == "SUCCESS" || result.orderStatus == "00" -> "SUCCESS"
    result.status in setOf("FAILED", "EXPIRED", "CLOSED", "CANCELED") -> result.status.orEmpty()
    result.orderStatus == "32" -> "CLOSED"
    result.orderStatus == "30" -> "FAILED"
    result.status == "OPEN" -> "OPEN"
    else -> "PAYING"
}

/**
 * Accepts only https URLs that have a host and no user info. It returns the trimmed original text,
 * not a rebuilt Uri.
 */
internal fun cashierSafeHttpUrl(raw: String?): String? {
    val trimmed = raw?.trim().orEmpty()
    val uri = runCatching { Uri.parse(trimmed) }.getOrNull() ?: return null
    if (!uri.scheme.equals("https", ignoreCase = true) || uri.host.isNullOrBlank() || !uri.userInfo.isNullOrBlank()) {
        return null
    }
    return trimmed
}

internal fun parseWechatCashierPayload(response: CashierPayResponse): WeChatPayRequest? {
    val root = payloadObject(response.payPayload) ?: return null
    val meta = root.getAsJsonObject("metadata") ?: root
    // 优先取 metadata 中的字段，缺失时回退到根对象
    fun pick(vararg keys: String): String = keys.firstNotNullOfOrNull { key ->
        val element = meta.get(key) ?: root.get(key) ?: return@firstNotNullOfOrNull null
        element.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }
    }.orEmpty()

    val appId = pick("appId")
    val partnerId = pick("partnerId", "wxMchId", "mchId")
    // The package defaults to "Sign=WXPay". A missing prepayId falls back to the package with its
    // prefix removed, so "prepay_id=wx123" gives "wx123".
    val packageValue = pick("package", "packageValue").ifEmpty { "Sign=WXPay" }
    val prepayId = pick("prepayId", "prepay_id")
        .ifEmpty { packageValue.removePrefix("prepay_id=") }
    val nonceStr = pick("nonceStr", "noncestr")
    val timeStamp = pick("timeStamp", "timestamp")
    val sign = pick("sign", "paySign")
    val values = listOf(appId, partnerId, prepayId, nonceStr, timeStamp, sign)
    // All six fields are required, and any empty one returns null so no incomplete WeChat request
    // is built.
    if (values.any { it.isEmpty() }) return null
    return WeChatPayRequest(
        appId = appId,
        partnerId = partnerId,
        prepayId = prepayId,
        packageValue = packageValue,
        nonceStr = nonceStr,
        timeStamp = timeStamp,
        sign = sign,
        outTradeNo = response.onlineChannelOrderId
    )
}

/**
 * Unlike the WeChat parser, this searches only the root object, and tolerates a missing payload
 * when the response itself has a jumpUrl.
 */
internal fun parseAlipayCashierPayload(response: CashierPayResponse): AlipayPayRequest? {
    val payload = payloadObject(response.payPayload)
    fun JsonObject?.pick(vararg keys: String): String = keys.firstNotNullOfOrNull { key ->
        val element = this?.get(key) ?: return@firstNotNullOfOrNull null
        element.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }
    }.orEmpty()

    val orderString = payload.pick("orderString", "orderStr", "orderInfo")
    val jumpUrl = payload.pick("jumpUrl", "qrcodeUrl", "payUrl").ifEmpty { response.jumpUrl.orEmpty() }
    // Either an order string or a URL is enough, and an empty jumpUrl is passed on as null.
    if (orderString.isEmpty() && jumpUrl.isEmpty()) return null
    return AlipayPayRequest(
        orderString = orderString,
        jumpUrl = jumpUrl.ifEmpty { null },
        outTradeNo = response.onlineChannelOrderId
    )
}

/**
 * Blank text, malformed JSON, or anything Gson cannot read as an object yields null.
 */
private fun payloadObject(raw: String?): JsonObject? {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    return runCatching { Gson().fromJson(trimmed, JsonObject::class.java) }.getOrNull()
}
