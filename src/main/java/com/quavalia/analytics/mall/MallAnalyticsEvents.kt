/*
 * Holds the stored event names and the parameter keys that both mall event classes write into
 * their business params.
 */
package com.quavalia.analytics.mall

/** Mall 模块事件存储编码。 */
object MallAnalyticsEvents {
    const val MALL_HOME_EXPOSE = "mall_home_expose"
    const val MALL_PRODUCT_DETAIL_EXPOSE = "mall_product_detail_expose"
    const val KEY_PRODUCT_ID = "productId"
    const val KEY_FROM = "from"
    const val KEY_PRODUCT_NAME = "productName"
}
