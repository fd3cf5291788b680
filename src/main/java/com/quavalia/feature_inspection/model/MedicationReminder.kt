/*
 * Holds a reminder event whose name, date and time are all plain strings.
 */
package com.quavalia.feature_inspection.model

data class MedicationReminder(
    val eventName: String,
    val eventDate: String,
    val eventTime: String
)
