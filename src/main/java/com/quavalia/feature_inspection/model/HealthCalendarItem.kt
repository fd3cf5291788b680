/*
 * Immutable value for one calendar entry: a Long id and ten non-null strings, compared field by
 * field.
 */
package com.quavalia.feature_inspection.model

data class HealthCalendarItem(
    val id: Long,
    val calendarDate: String,
    val title: String,
    val content: String,
    val tip: String,
    val source: String,
    val gregorianDate: String,
    val weekday: String,
    val lunarDate: String,
    val ttsContent: String,
    val cardImageUrl: String
)
