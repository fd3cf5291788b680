/*
 * Turns a wallet feature entry into a navigation route. The route is one of a native page, the
 * local "more" entry, a coming-soon notice, an https web page, or None when nothing matches.
 * normalizeTarget can be applied to a raw target first: an empty or coming-soon target is replaced
 * by a native deep link chosen by functionCode. resolve then classifies the entry in a fixed
 * order, using the pages table for deep links and isHttps for web URLs. nativeTabs separately maps
 * some page ids to tab keys.
 */
package com.quavalia.feature_finance.ui.wallet

import java.net.URI

internal sealed interface WalletEntryRoute {
    data object None : WalletEntryRoute

    data class Page(val id: WalletMenuId) : WalletEntryRoute

    data object More : WalletEntryRoute

    data object ComingSoon : WalletEntryRoute

    data class Web(val url: String) : WalletEntryRoute

    companion object {
        /**
         * Lookup is an exact, case-sensitive match on the trimmed target, so any extra query or
         * path text makes a link miss and fall through to the https check or None.
         */
        val pages = mapOf(
            "quavalia://wallet/scan" to WalletMenuId.Scan,
            "quavalia://wallet/pay-code" to WalletMenuId.PayCode,
            "quavalia://travel/home" to WalletMenuId.Travel,
            "quavalia://wallet/coupons" to WalletMenuId.Coupon,
            "quavalia://wallet/assistant" to WalletMenuId.Assistant,
            "quavalia://wallet/recharge" to WalletMenuId.Recharge,
            "quavalia://wallet/records" to WalletMenuId.Bill,
            "quavalia://mall/home" to WalletMenuId.Mall,
            "quavalia://insurance/home" to WalletMenuId.Featured,
            "quavalia://wallet/balance" to WalletMenuId.Balance,
            "quavalia://account/security" to WalletMenuId.AccountSecurity,
            "quavalia://recommend/home" to WalletMenuId.Recommend,
            "quavalia://interest/home" to WalletMenuId.Interest,
            "quavalia://health/home" to WalletMenuId.Health,
            "quavalia://ai/home" to WalletMenuId.AiTech,
            "quavalia://housekeeping/home" to WalletMenuId.Housekeeping,
            "quavalia://delivery/home" to WalletMenuId.Takeout,
            "quavalia://consultation/home" to WalletMenuId.Consultation,
        )

        /** 服务页可原位承载的原生标签：菜单 id -> 标签 key。 */
        val nativeTabs = mapOf(
            WalletMenuId.Recommend to "tuiJ",
            WalletMenuId.Interest to "interest",
            WalletMenuId.Health to "healthVideo",
            WalletMenuId.AiTech to "aiTech",
            WalletMenuId.Housekeeping to "housekeeping",
            WalletMenuId.Takeout to "takeawayMeal",
            WalletMenuId.Consultation to "videoConsult",
        )
        /** 用 functionCode 兜底：target 为空或为 coming-soon 时恢复到原生页；
         *  有真实 target 时就以 target 为准。 */
        private val nativeTargets = mapOf(
            "RECOMMEND" to "quavalia://recommend/home",
            "INTEREST" to "quavalia://interest/home",
            "HEALTH" to "quavalia://health/home",
            "AI_TECH" to "quavalia://ai/home",
            "HOUSEKEEPING" to "quavalia://housekeeping/home",
            "TAKEOUT" to "quavalia://delivery/home",
            "CONSULTATION" to "quavalia://consultation/home",
        )

        fun normalizeTarget(functionCode: String, target: String): String =
            if (target.isEmpty() || target == "quavalia://action/coming-soon") {
                nativeTargets[functionCode] ?: target
            } else target

        /**
         * isLocalMore is checked before the target, so a local-more entry resolves to More
         * whatever its target holds.
         */
        fun resolve(entry: WalletFeatureItem): WalletEntryRoute = when {
            entry.isLocalMore -> More
            else -> entry.target.trim().let { target ->
                when {
                    target == "quavalia://action/coming-soon" -> ComingSoon
                    // getValue cannot throw here because the previous check proved the key is
                    // present.
                    pages[target] != null -> Page(pages.getValue(target))
                    isHttps(target) -> Web(target)
                    else -> None
                }
            }
        }

        /**
         * A malformed string makes the URI constructor throw, and runCatching turns that into
         * false.
         */
        fun isHttps(value: String): Boolean = runCatching {
            val uri = URI(value)
            uri.scheme.equals("https", ignoreCase = true) &&
                !uri.rawAuthority.isNullOrBlank() &&
                value.none { it.isWhitespace() || it == '\\' || it.code < 32 }
        }.getOrDefault(false)
    }
}
