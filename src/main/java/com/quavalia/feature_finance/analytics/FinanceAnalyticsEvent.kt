/*
 * Event-name strings for finance analytics, one per tracked wallet or assistant action. Names
 * ending in _click suit click, which fixes the category to wallet. Names ending in _expose suit
 * pageExpose, where the caller supplies the category.
 */
package com.quavalia.feature_finance.analytics

object FinanceAnalyticsEvent {

    const val WALLET_PROFILE_CLICK = "wallet_profile_click"
    const val WALLET_BALANCE_CLICK = "wallet_balance_click"
    const val WALLET_CONSUME_RECORD_CLICK = "wallet_consume_record_click"
    const val WALLET_RECHARGE_CLICK = "wallet_recharge_click"
    const val WALLET_ACCOUNT_SECURITY_CLICK = "wallet_account_security_click"
    const val WALLET_FEATURED_MORE_CLICK = "wallet_featured_more_click"
    const val WALLET_FEATURED_BANNER_CLICK = "wallet_featured_banner_click"
    const val WALLET_FEATURED_BANNER_EXPOSE = "wallet_featured_banner_expose"
    const val WALLET_OPEN_ACCOUNT_CLICK = "wallet_open_account_click"
    const val WALLET_COUPON_CLICK = "wallet_coupon_click"
    const val WALLET_ASSISTANT_CLICK = "wallet_assistant_click"
    const val WALLET_PAGE_EXPOSE = "wallet_page_expose"
    const val ASSISTANT_PAGE_EXPOSE = "assistant_page_expose"
}
