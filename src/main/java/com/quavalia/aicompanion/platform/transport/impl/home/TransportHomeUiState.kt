package com.quavalia.aicompanion.platform.transport.impl.home

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

/**
 * 出行首页 UI state。
 */
data class TransportHomeUiState(
    /** 起点地址 */
    val start: TransportLocation? = null,
    /** 终点地址 */
    val end: TransportLocation? = null,
    /** 当前定位地址文本 */
    val currentLocationText: String = "",
    /** 进行中订单 */
    val activeOrder: TransportOrder? = null,

    val isLoading: Boolean = false,

    val isLocating: Boolean = false,
)
