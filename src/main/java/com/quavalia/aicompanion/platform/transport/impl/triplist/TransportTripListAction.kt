package com.quavalia.aicompanion.platform.transport.impl.triplist

/** 行程列表界面触发的动作。 */
sealed interface TransportTripListAction {
    /** 重新预订行程 */
    data class RebookOrder(val orderNo: String) : TransportTripListAction

    /** 继续支付订单 */
    data class PayOrder(val orderNo: String) : TransportTripListAction

    /** 点击行程卡片 */
    data class TapOrder(val orderNo: String) : TransportTripListAction

    /** 加载更多 */
    data object LoadMore : TransportTripListAction
}
