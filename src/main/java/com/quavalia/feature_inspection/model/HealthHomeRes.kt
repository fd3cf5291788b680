/*
 * Bundles the home payload: userProfile is required, while the other three sections may be null.
 */
package com.quavalia.feature_inspection.model

data class HealthHomeRes(
    val userProfile: UserProfile,
    val latestTongueDiagnosis: TongueDiagnosis?,
    val latestHealthDynamics: HealthDynamics?,
    val latestMedicationReminder: MedicationReminder?
)
