/*
 * Turns a server payment action plus an app ID into a WeChatPayRequest, checking fields in a fixed
 * order and returning Invalid at the first failure. Only map is public. The private helpers
 * reconcile the two partner IDs and strip the package prefix. A successful request copies the
 * server's jsapi values, except packageValue, which is replaced by a constant.
 */
package com.quavalia.aicompanion.platform.business.wechat.service

import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction

internal object WeChatPayRequestMapping {
    private const val PACKAGE_PREFIX = "prepay_id="

    fun map(
        paymentAction: TransportPaymentAction,
        appId: String,
    ): WeChatPayRequestResult {
        val jsapiConfig = paymentAction.jsapiConfig
            ?: return WeChatPayRequestResult.Invalid("jsapiConfig 为空")

        // One non-blank ID is enough; for example, partnerId "123" with mchid "" gives "123".
        val partnerId = resolvePartnerId(
            partnerId = paymentAction.partnerId,
            mchid = paymentAction.mchid,
        ) ?: return WeChatPayRequestResult.Invalid("partnerId 与 mchid 均为空，或同时存在且值不同")

        val prepayId = extractPrepayId(jsapiConfig.packageValue)
            ?: return WeChatPayRequestResult.Invalid(
                "packageValue 为空或不以 'prepay_id=' 开头: '${jsapiConfig.packageValue}'",
            )

        val nonceStr = jsapiConfig.nonceStr.ifBlank {
            return WeChatPayRequestResult.Invalid("nonceStr 为空")
        }

        val timeStamp = jsapiConfig.timeStamp

        // Only digits pass, so "123456" is accepted while "-1" or "1.5" are rejected; the length
        // is not checked.
        if (timeStamp.isBlank() || !timeStamp.all(Char::isDigit)) {
            return WeChatPayRequestResult.Invalid("timeStamp 不是秒级数字字符串: '$timeStamp'")
        }

        val sign = jsapiConfig.paySign.ifBlank {
            return WeChatPayRequestResult.Invalid("paySign 为空")
        }

        // The app ID is checked last, so a payload error is reported before a missing app ID.
        if (appId.isBlank()) {
            return WeChatPayRequestResult.Invalid("@WeChatAppId 为空")
        }

        return WeChatPayRequestResult.Success(
            request = WeChatPayRequest(
                appId = appId,
                partnerId = partnerId,
                prepayId = prepayId,
                nonceStr = nonceStr,
                timeStamp = timeStamp,
                packageValue = "Sign=WXPay",
                sign = sign,
                signType = jsapiConfig.signType.ifBlank { "MD5" },
            ),
        )
    }

    private fun extractPrepayId(packageValue: String): String? {
        // "prepay_id=abc" yields "abc"; "prepay_id=" on its own, or any other prefix, yields null.
        if (!packageValue.startsWith(PACKAGE_PREFIX)) return null
        val prepayId = packageValue.removePrefix(PACKAGE_PREFIX)
        return prepayId.ifBlank { null }
    }

    private fun resolvePartnerId(
        partnerId: String?,
        mchid: String?,
    ): String? {
        // Blank strings count as absent, so "" and null behave the same below.
        val normalizedPartnerId = partnerId?.ifBlank { null }
        val normalizedMchId = mchid?.ifBlank { null }

        return when {
            normalizedPartnerId == null && normalizedMchId == null -> null
            normalizedPartnerId == null -> normalizedMchId
            normalizedMchId == null -> normalizedPartnerId
            // Two different non-blank values are rejected rather than letting one of them win.
            normalizedPartnerId != normalizedMchId -> null
            else -> normalizedPartnerId
        }
    }
}
