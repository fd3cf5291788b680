/*
 * Sealed set of user intents for choosing a transport location; because the interface is sealed, a
 * when over it can be checked for exhaustiveness at compile time.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

sealed interface TransportSelectLocationAction {
    data object SelectHospital : TransportSelectLocationAction
    /**
     * Unlike SelectHospital, which carries no data, this variant carries the picked hospital's
     * location.
     */
    data class OnHospitalPicked(val location: TransportLocation) : TransportSelectLocationAction
    data object UseCurrentLocation : TransportSelectLocationAction
    data object RefreshCurrentLocation : TransportSelectLocationAction
    data object SelectHome : TransportSelectLocationAction
    data class UpdateKeyword(val keyword: String) : TransportSelectLocationAction
    data class SelectPlace(val location: TransportLocation) : TransportSelectLocationAction
    data object LocationPermissionDenied : TransportSelectLocationAction
}
