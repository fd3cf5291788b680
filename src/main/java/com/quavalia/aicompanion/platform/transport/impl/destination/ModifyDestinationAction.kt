/*
 * Sealed set of inputs for modifying a destination: load, keyword update, voice input, place
 * selection and confirm, so a when over them can be exhaustive.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

sealed interface ModifyDestinationAction {
    data object Load : ModifyDestinationAction
    data class UpdateKeyword(val keyword: String) : ModifyDestinationAction
    data object VoiceInput : ModifyDestinationAction
    data class SelectPlace(val location: TransportLocation) : ModifyDestinationAction
    data object Confirm : ModifyDestinationAction
}
