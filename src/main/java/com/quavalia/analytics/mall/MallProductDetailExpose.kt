/*
 * Defines the product detail exposure event, carrying productId and from as required string
 * parameters and productName as an optional one.
 */
package com.quavalia.analytics.mall

import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.event.BaseAnalyticsEvent

/** 商品详情曝光埋点事件。 */
class MallProductDetailExpose(
    private val productId: String,
    private val from: String,
    private val productName: String? = null,
) : BaseAnalyticsEvent(MallAnalyticsEvents.MALL_PRODUCT_DETAIL_EXPOSE) {
    /**
     * productName is put only when non-null, so a null name leaves the key absent instead of
     * adding an empty value.
     */
    override fun businessParams(): Map<String, AnalyticsValue> = buildMap {
        put(MallAnalyticsEvents.KEY_PRODUCT_ID, AnalyticsValue.StringValue(productId))
        put(MallAnalyticsEvents.KEY_FROM, AnalyticsValue.StringValue(from))
        productName?.let { put(MallAnalyticsEvents.KEY_PRODUCT_NAME, AnalyticsValue.StringValue(it)) }
    }
}
