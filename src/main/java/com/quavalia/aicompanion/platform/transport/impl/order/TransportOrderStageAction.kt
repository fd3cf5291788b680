/*
 * Five actions for the order stage, each a data object with no fields, so none carries any input
 * beyond its own type.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

sealed interface TransportOrderStageAction {
    data object OpenMap : TransportOrderStageAction
    data object SafetyCenter : TransportOrderStageAction
    data object ModifyDestination : TransportOrderStageAction
    data object Cancel : TransportOrderStageAction
    data object Pay : TransportOrderStageAction
}
