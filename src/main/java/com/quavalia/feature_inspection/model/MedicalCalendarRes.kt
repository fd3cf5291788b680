package com.quavalia.feature_inspection.model

/**
 * 服药日历数据封装
 */
data class MedicalCalendarRes(
    val yearMonth: String,
    val calendarDays: List<CalendarDay>
)
