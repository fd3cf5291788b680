/*
 * One-time effects of hospital selection, typed as the shared SideEffect: SelectResult returns a
 * picked location, and ShowToast carries a message to display.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/** 选择医院一次性副作用。 */
sealed interface SelectHospitalSideEffect : SideEffect {
    data class SelectResult(
        val location: TransportLocation,
    ) : SelectHospitalSideEffect

    data class ShowToast(val message: String) : SelectHospitalSideEffect
}
