/*
 * Turns an item-based key function into an index-based one by keying items[index].
 */
package com.quavalia.feature_finance.ui.coupon

internal class CouponListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
