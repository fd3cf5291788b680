/*
 * Key function that ignores its item and always returns null.
 */
package com.quavalia.feature_finance.ui.coupon

internal object CouponListNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
