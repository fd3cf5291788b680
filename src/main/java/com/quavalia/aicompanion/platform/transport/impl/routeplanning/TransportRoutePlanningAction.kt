/*
 * User intents the route planning view model handles: choosing a car type code, or confirming the
 * ride.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

sealed interface TransportRoutePlanningAction {
    
    data class SelectCarType(val carType: String) : TransportRoutePlanningAction
    
    data object ConfirmRide : TransportRoutePlanningAction
}
