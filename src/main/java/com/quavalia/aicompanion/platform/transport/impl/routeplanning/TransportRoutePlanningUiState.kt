/*
 * Immutable screen state for route planning, replaced through copy on each change. Coordinates and
 * names are set at construction. cityCode may be replaced by the serviceability check. quote and
 * selectedCarType arrive with a quote, and the three flags track loading, order creation and
 * payment.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import com.quavalia.aicompanion.platform.business.model.transport.QuoteResult

data class TransportRoutePlanningUiState(
    /** 出发点纬度 */
    val startLatitude: Double = 0.0,
    
    /** 出发点经度 */
    val startLongitude: Double = 0.0,
    
    /** 出发点名称 */
    val startName: String = "",
    
    /** 目的地纬度 */
    val endLatitude: Double = 0.0,
    
    /** 目的地经度 */
    val endLongitude: Double = 0.0,
    
    /** 目的地名称 */
    val endName: String = "",
    
    /** 城市编码 */
    val cityCode: String = "",
    
    /** 服务是否开放 */
    val isServiceOpen: Boolean = false,
    
    /** 报价信息 */
    val quote: QuoteResult? = null,
    
    /** 选中的车型编码 */
    val selectedCarType: String = "",
    
    /** 加载状态 */
    val isLoading: Boolean = true,
    
    /** 确认中 */
    val isConfirming: Boolean = false,
    
    /** 支付中 */
    val isPaying: Boolean = false,
)
