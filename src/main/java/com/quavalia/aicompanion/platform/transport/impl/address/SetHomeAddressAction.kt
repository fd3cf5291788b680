/*
 * Lists the events the set-home-address screen can send to its handler: loading, field edits,
 * voice and map input, current-location lookup, a denied permission, and saving.
 */
package com.quavalia.aicompanion.platform.transport.impl.address

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

sealed interface SetHomeAddressAction {
  data object Load : SetHomeAddressAction
  data class UpdateName(val name: String) : SetHomeAddressAction
  data class UpdateAddress(val address: String) : SetHomeAddressAction
  data object VoiceInput : SetHomeAddressAction
  data object OpenMapPicker : SetHomeAddressAction
  /**
   * Only this action and the two Update actions carry data; every other action is a data object.
   */
  data class OnMapPickResult(val location: TransportLocation) : SetHomeAddressAction
  data object LocateCurrent : SetHomeAddressAction
  data object LocationPermissionDenied : SetHomeAddressAction
  data object Save : SetHomeAddressAction
}
