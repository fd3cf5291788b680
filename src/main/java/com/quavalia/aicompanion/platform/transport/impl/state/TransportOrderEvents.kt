package com.quavalia.aicompanion.platform.transport.impl.state

/**
 * 行中状态机：事件码
 */
object TransportOrderEvents {
    /**
     * Codes are strings matched by exact equality in TransportOrderStateMachine, so "05" or " 5"
     * match nothing.
     */
    const val WAIT_CALLING     = "100"  // 待叫车
    const val DRIVER_ACCEPTED  = "1"   // 司机接单
    const val DRIVER_GOING     = "2"   // 司机在途
    const val DRIVER_ARRIVED   = "3"   // 司机已到达
    const val TRIP_STARTED     = "4"   // 行程开始
    const val TRIP_FINISHED    = "5"   // 行程结束
    const val FEE_CONFIRMED    = "6"   // 费用确认
    const val DISPATCHING      = "14"  // 派单中（事件码 14）
    const val SYSTEM_CANCELED  = "22"  // 系统取消
    const val DRIVER_CANCELED  = "26"  // 司机取消订单
}
