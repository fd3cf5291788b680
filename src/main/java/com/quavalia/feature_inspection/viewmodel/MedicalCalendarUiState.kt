/*
 * Holds calendar screen state: the chosen month and day, their display labels, the grid cells, and
 * medicine items grouped by date, with the selected day's items kept in their own list.
 */
package com.quavalia.feature_inspection.viewmodel

import com.quavalia.feature_inspection.model.MedicineItem
import java.time.LocalDate
import java.time.YearMonth

data class MedicalCalendarUiState(
    val loading: Boolean = false,
    val selectedYearMonth: YearMonth = YearMonth.now(),
    val selectedDate: LocalDate = LocalDate.now(),
    val curMonthLabel: String = "",
    val curDateLabel: String = "",
    val calendarCells: List<CalendarCell> = emptyList(),
    val calendarDaysMap: Map<LocalDate, List<MedicineItem>> = emptyMap(),
    val medicinesForSelectedDate: List<MedicineItem> = emptyList(),
)
