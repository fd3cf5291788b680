/*
 * Actions from the hospital selection screen: Load carries no data, and SelectHospital carries the
 * hospital that was picked.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital

/** 选择医院 Action。 */
sealed interface SelectHospitalAction {
    data object Load : SelectHospitalAction
    data class SelectHospital(val hospital: TransportHospital) : SelectHospitalAction
}
