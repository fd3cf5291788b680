/*
 * Maps a loosely typed mall report (module, category, eventName, data map) to a typed mall event
 * and passes it to AppAnalytics.track. The Boolean result says whether the report was claimed, not
 * whether an event was sent: a detail exposure missing fields is claimed but dropped.
 */
package com.quavalia.analytics.mall

import com.quavalia.commom.analytics.AppAnalytics
import com.quavalia.commom.tools.log.JLog
import io.dcloud.uts.toString_number_nullable

/**
 * mall 模块埋点映射。
 *
 * 负责字段协议、事件构造和上报调用。
 */
object MallAnalytics {
    private const val MODULE_MALL = "mall"
    private const val CATEGORY_PAGE = "page"
    private const val CATEGORY_PRODUCT = "product"
    private const val EVENT_EXPOSE = "expose"
    private const val EVENT_DETAIL_EXPOSE = "detail_expose"
    private const val PAGE_MALL_HOME = "mall/home"
    private const val DEFAULT_HOME_FROM = "tab"
    private const val TAG = "MallAnalytics"

    /**
     * Returns false when module is not mall or no category/event pair matches; a home exposure
     * only matches when data page equals mall/home.
     */
    fun trackIfMatched(
        module: String?,
        category: String?,
        eventName: String?,
        data: Map<String, Any?>?,
    ): Boolean {
        if (module != MODULE_MALL) return false
        // A null map is treated as empty, so every lookup below yields null instead of failing.
        val safeData = data ?: emptyMap<String, Any?>()
        when {
            category == CATEGORY_PAGE &&
                eventName == EVENT_EXPOSE &&
                safeData["page"] == PAGE_MALL_HOME -> {
                // A missing from falls back to tab, e.g. data holding only page mall/home tracks
                // MallHomeExpose with from = tab.
                val from = safeData["from"]?.let { toString_number_nullable(it, 10) } ?: DEFAULT_HOME_FROM
                AppAnalytics.track(MallHomeExpose(from = from))
            }
            category == CATEGORY_PRODUCT && eventName == EVENT_DETAIL_EXPOSE -> {
                val productId = safeData["productId"]?.let { toString_number_nullable(it, 10) }
                val from = safeData["from"]?.let { toString_number_nullable(it, 10) }
                // A null or blank productId or from is logged and still returns true, so the
                // report counts as handled while nothing is tracked.
                if (productId.isNullOrBlank() || from.isNullOrBlank()) {
                    JLog.w(TAG, "detail_expose missing productId/from, skipped")
                    return true
                }
                AppAnalytics.track(
                    MallProductDetailExpose(
                        productId = productId,
                        from = from,
                        productName = safeData["productName"]?.let { toString_number_nullable(it, 10) },
                    ),
                )
            }
            else -> return false
        }
        return true
    }
}
