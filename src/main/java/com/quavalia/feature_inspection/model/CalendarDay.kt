/*
 * Pairs a date string and day number with its MedicineItem list and a separate hasMedicine flag.
 */
package com.quavalia.feature_inspection.model

data class CalendarDay(
    val date: String, val day: Int, val hasMedicine: Boolean, val medicines: List<MedicineItem>
)
