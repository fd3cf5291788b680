/*
 * Enumerates the wallet menu entries as named constants, including a final Unknown member.
 */
package com.quavalia.feature_finance.ui.wallet

enum class WalletMenuId {
    Featured, AccountSecurity, Bill, Recharge, Scan, PayCode, Travel, Coupon, Assistant,
    Mall, Takeout, Gold, Consultation, Balance, More, Recommend, Health, Interest, AiTech, Housekeeping,
    Unknown
}
