package com.quavalia.feature_finance.ui.cashier

/** Maps a list index to the key of the item at that index. */
internal class CouponKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie in 0 until items.size, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
