/*
 * Pairs a parsed config with the time it was stored and works out when it should next be
 * refreshed.
 */
package com.quavalia.feature_finance.ui.wallet

data class WalletEntryRecord(
    val config: WalletEntryConfig,
    val updatedAt: Long
) {
    val refreshAt: Long
        get() {
            val now = WalletEntryConfig.timestamp(config.serverTime)
            val next = WalletEntryConfig.timestamp(config.nextChangeAt)
            // Refreshes after 30 seconds, or sooner at the server's next change. For example, next
            // minus now equal to 10000 ms gives updatedAt plus 10000.
            return if (now == null || next == null || next <= now) {
                updatedAt + REFRESH_INTERVAL_MS
            } else {
                minOf(updatedAt + REFRESH_INTERVAL_MS, updatedAt + next - now)
            }
        }

    companion object {
        const val REFRESH_INTERVAL_MS = 30_000L
    }
}
