/*
 * Holds the date of one calendar grid cell, its month membership and medicine flag.
 */
package com.quavalia.feature_inspection.viewmodel

import java.time.LocalDate

data class CalendarCell(val date: LocalDate, val inCurrentMonth: Boolean, val hasMedicine: Boolean)
