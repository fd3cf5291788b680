/*
 * Parses a pay code response into a barcode of digits and the delay before refreshing it. Any
 * malformed or inconsistent field throws.
 */
package com.quavalia.feature_finance.ui.wallet

data class WalletPayCode(val barcode: String, val refreshDelayMs: Long) {
    companion object {
        fun parse(data: Map<String, Any?>): WalletPayCode {
            val barcode = data["barcode"] as? String ?: error("付款码数据异常")
            require("[0-9]{1,128}".toRegex().matches(barcode)) { "付款码数据异常" }
            // Accepts only whole numbers with 13 digits, as millisecond epochs.
            fun epoch(name: String): Long {
                val number = data[name] as? Number ?: error("付款码时间数据异常")
                return number
                    .takeIf { it.toDouble().isFinite() && it.toDouble() == it.toLong().toDouble() }
                    ?.toLong()
                    ?.takeIf { it in 1_000_000_000_000L..9_999_999_999_999L }
                    ?: throw IllegalArgumentException("付款码时间数据异常")
            }
            val serverTime = epoch("serverTimestamp")
            val expiresAt = epoch("expireAt")
            // When issuedAt is present, it must not be after serverTime and must come before
            // expiry.
            if (data.containsKey("issuedAt")) require(epoch("issuedAt") <= serverTime && epoch("issuedAt") < expiresAt)
            // Refresh before the server-observed expiry, one second ahead of the issued code's deadline.
            val refreshDelayMs = expiresAt - serverTime - 1_000
            // For example, a 60000 ms gap gives 59000. A gap of 1000 or less fails.
            require(refreshDelayMs in 1..Int.MAX_VALUE.toLong()) { "付款码已失效或刷新时间异常" }
            return WalletPayCode(barcode, refreshDelayMs)
        }
    }
}
