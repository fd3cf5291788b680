package com.quavalia.feature_finance.ui.cashier

/** Default per-item function of the coupon list: yields null for every item. */
internal object CouponDefaultKey : (Any?) -> Nothing? {
    /**
     * Returns null for any input, null included; Nothing? permits no other value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
