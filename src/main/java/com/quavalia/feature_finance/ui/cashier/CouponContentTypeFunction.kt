package com.quavalia.feature_finance.ui.cashier

/** Maps a list index to the content type of the item at that index. */
internal class CouponContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same index rule as CouponKeyFunction: out-of-range index makes items[index] throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
