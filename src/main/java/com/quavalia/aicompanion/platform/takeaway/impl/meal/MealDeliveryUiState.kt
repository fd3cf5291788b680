package com.quavalia.aicompanion.platform.takeaway.impl.meal

/**
 * 点餐页 UI 状态：页面级字段进 StateFlow。
 * @property isRequesting 拉取 H5 URL 的请求进行中标志；用于抑制重复点击。
 */
data class MealDeliveryUiState(
    val isRequesting: Boolean = false,
)
