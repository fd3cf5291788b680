/*
 * Distinguishes order event, order position and unrecognized transport MQTT message kinds.
 */
package com.quavalia.aicompanion.platform.transport.impl.mqtt

enum class TransportMqttMessageType {
    /** 订单事件类消息 */
    ORDER_EVENT,

    /** 订单位置类消息 */
    ORDER_POSITION,

    /** 无法识别的消息类型 */
    UNKNOWN
}
