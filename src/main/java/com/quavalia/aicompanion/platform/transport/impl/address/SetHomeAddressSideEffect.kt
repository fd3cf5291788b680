/*
 * Effects the address screen sends to its UI: showing a toast message, navigating back, or opening
 * voice input or the map picker.
 */
package com.quavalia.aicompanion.platform.transport.impl.address

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface SetHomeAddressSideEffect : SideEffect {
  data class ShowToast(val message: String) : SetHomeAddressSideEffect
  data object NavigateBack : SetHomeAddressSideEffect
  data object OpenVoiceInput : SetHomeAddressSideEffect
  data object OpenMapPicker : SetHomeAddressSideEffect
}
