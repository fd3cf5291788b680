/*
 * Defines the built-in wallet menu: four top entries, a local "more" entry, fifteen service
 * entries and a lookup from function-code strings to entries. The top and service lists make the
 * default WalletEntryConfig, and services and more are read back from it. functionCodes pairs its
 * 19 codes with primary followed by allServices by position. zip stops at the shorter list, so
 * inserting or reordering any item shifts every code after it.
 */
package com.quavalia.feature_finance.ui.wallet

object WalletEntries {
    /**
     * Derives the icon path and id from the arguments. For example, Scan with icon "scan" gives
     * iconAsset "mine/home/scan.svg" and entryId "builtin-Scan".
     */
    private fun item(
        id: WalletMenuId,
        title: String,
        icon: String,
        target: String,
    ): WalletFeatureItem = WalletFeatureItem(
        id = id,
        title = title,
        iconAsset = "mine/home/$icon.svg",
        entryId = "builtin-${id.name}",
        target = target,
    )

    val primary: List<WalletFeatureItem> = listOf(
        item(WalletMenuId.Scan, "扫一扫", "scan", "quavalia://wallet/scan"),
        item(WalletMenuId.PayCode, "付款码", "pay-code", "quavalia://wallet/pay-code"),
        item(WalletMenuId.Travel, "出行", "travel", "quavalia://travel/home"),
        item(WalletMenuId.Coupon, "卡包", "card-wallet", "quavalia://wallet/coupons"),
    )

    /**
     * It is built without item, so its entryId has no "builtin-" prefix and it sets no target.
     */
    val localMore: WalletFeatureItem = WalletFeatureItem(
        id = WalletMenuId.More,
        title = "更多",
        iconAsset = "mine/home/more.svg",
        entryId = "wallet-entry-more",
        isLocalMore = true,
    )

    private val allServices: List<WalletFeatureItem> = listOf(
        item(WalletMenuId.Assistant, "钱包小助手", "assistant", "quavalia://wallet/assistant"),
        item(WalletMenuId.Recharge, "充值", "recharge", "quavalia://wallet/recharge"),
        item(WalletMenuId.Bill, "消费记录", "record", "quavalia://wallet/records"),
        item(WalletMenuId.Mall, "商城", "mall", "quavalia://mall/home"),
        item(WalletMenuId.Takeout, "送餐", "takeout", "quavalia://delivery/home"),
        item(WalletMenuId.Gold, "小金珠", "gold-bead", "quavalia://action/coming-soon"),
        item(WalletMenuId.Featured, "精选", "featured", "quavalia://insurance/home"),
        item(WalletMenuId.Consultation, "问诊", "consultation", "quavalia://consultation/home"),
        item(WalletMenuId.Balance, "余额", "balance", "quavalia://wallet/balance"),
        item(WalletMenuId.Recommend, "推荐", "recommend", "quavalia://recommend/home"),
        item(WalletMenuId.Health, "健康", "health", "quavalia://health/home"),
        item(WalletMenuId.Interest, "兴趣", "interest", "quavalia://interest/home"),
        item(WalletMenuId.AccountSecurity, "账户与安全", "account-security", "quavalia://account/security"),
        item(WalletMenuId.AiTech, "AI科技", "ai-tech", "quavalia://ai/home"),
        item(WalletMenuId.Housekeeping, "家政", "housekeeping", "quavalia://housekeeping/home"),
    )

    /**
     * These getters read defaults on each access, so they work even though defaults is declared
     * below them.
     */
    val services: List<WalletFeatureItem>
        get() = defaults.services
    val more: List<WalletFeatureItem>
        get() = defaults.more

    /**
     * Object properties start up in order, so this must stay below primary and allServices.
     */
    val defaults: WalletEntryConfig = WalletEntryConfig(
        topEntries = primary,
        mainEntries = allServices,
    )

    /** 功能代码按顺序对应 primary + allServices 中的条目。 */
    val functionCodes: Map<String, WalletFeatureItem> = listOf(
        "SCAN",
        "PAY_CODE",
        "TRAVEL",
        "CARDS",
        "WALLET_ASSISTANT",
        "RECHARGE",
        "TRANSACTION_HISTORY",
        "MALL",
        "TAKEOUT",
        "GOLD",
        "FEATURED",
        "CONSULTATION",
        "BALANCE",
        "RECOMMEND",
        "HEALTH",
        "INTEREST",
        "ACCOUNT_SECURITY",
        "AI_TECH",
        "HOUSEKEEPING",
    ).zip(primary + allServices).toMap()

    /**
     * The Gold entry uses this same string as its target.
     */
    const val comingSoon: String = "quavalia://action/coming-soon"
}
