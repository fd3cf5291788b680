package com.quavalia.feature_finance.ui.coupon

/**
 * 优惠券的三个状态分页。
 * [apiStatus] 为服务端状态值；可用 tab 为 null。
 */
enum class CouponTab(val label: String, val apiStatus: String?) {
    /**
     * Only the available tab has no server status value.
     */
    AVAILABLE("可使用", null),
    USED("已使用", "USED"),
    EXPIRED("已过期", "EXPIRED"),
}
