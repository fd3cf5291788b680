package com.quavalia.aicompanion.platform.transport.impl.state

/**
 * Page node that TransportOrderStateMachine derives from event codes or order statuses.
 */
enum class TransportPage {
    NONE,      // 无活动订单
    CALLING,   // 等待司机接单（100 / 14 / 1）
    PICKING,   // 司机已接单，等待乘车（2 / 3）
    ON_TRIP,   // 乘车中（事件码 4）
    TRIP_END   // 费用确认/费用展示（5 / 6）
}
