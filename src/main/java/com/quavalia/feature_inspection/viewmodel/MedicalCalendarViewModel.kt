/*
 * Keeps the medication calendar screen's state in one StateFlow. Month navigation resets the
 * selected date and labels, then calls fetchMonth, which requests that month's records and
 * rebuilds a 42-cell grid plus a date-to-medicines map. selectDate only reads that map and makes
 * no network call, so it sees data from the latest successful fetch only. Each fetch cancels the
 * previous job, so a slower response for an earlier month cannot overwrite the current one.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import com.quavalia.feature_inspection.model.MedicineItem

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MedicalCalendarViewModel : ViewModel() {

    private val api = InspectionApi()

    private var fetchJob: Job? = null

    /**
     * Both are captured once, at construction, and mark the month that should reopen on today
     * rather than on the 1st.
     */
    private val initYearMonth = YearMonth.now()
    private val initToday     = LocalDate.now()

    private val _uiState = MutableStateFlow(
        MedicalCalendarUiState(
            selectedYearMonth = initYearMonth,
            selectedDate      = initToday,
            curMonthLabel     = formatYMLabel(initYearMonth),
            curDateLabel      = formatDayLabel(initToday)
        )
    )
    val uiState: StateFlow<MedicalCalendarUiState> = _uiState.asStateFlow()

    // ── 切换上月 ─────────────────────────────
    fun prevMonth() {
        val newMonth = _uiState.value.selectedYearMonth.minusMonths(1)
        changeMonth(newMonth)
    }

    // ── 切换下月（可以看未来） ────────────────
    fun nextMonth() {
        val newMonth = _uiState.value.selectedYearMonth.plusMonths(1)
        changeMonth(newMonth)
    }

    private fun changeMonth(newMonth: YearMonth) {
        // For example, if the screen opens on 15 March, nextMonth selects 1 April and prevMonth
        // then returns to 15 March.
        val newDate = if (newMonth == initYearMonth) initToday else newMonth.atDay(1)
        _uiState.value = _uiState.value.copy(
            selectedYearMonth = newMonth,
            selectedDate      = newDate,
            curMonthLabel     = formatYMLabel(newMonth),
            curDateLabel      = formatDayLabel(newDate),
            medicinesForSelectedDate = emptyList()
        )
        fetchMonth()
    }

    // ── 选中日期 ─────────────────────────────
    fun selectDate(date: LocalDate) {
        val medicines = _uiState.value.calendarDaysMap[date] ?: emptyList()
        _uiState.value = _uiState.value.copy(
            selectedDate      = date,
            curDateLabel      = formatDayLabel(date),
            medicinesForSelectedDate = medicines
        )
    }

    // ── 拉取当月数据 ─────────────────────────
    fun fetchMonth() {
        // Cancelling first means only the job for the newest selection can write results.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            // The month is read inside the job, so the grid is built for the month selected when
            // this job started.
            val ym = _uiState.value.selectedYearMonth
            val monthStr = ym.format(DateTimeFormatter.ofPattern("yyyy-MM"))

            api.fetchMedicalCalendar(monthStr).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val cal = result.data
                        val apiSet  = mutableSetOf<LocalDate>()
                        val mapFull = mutableMapOf<LocalDate, List<MedicineItem>>()

                        // A null body leaves the set and map empty, giving a plain grid. Each date
                        // must parse as ISO yyyy-MM-dd. Every returned day enters the map, but
                        // only days flagged hasMedicine get a grid marker.
                        cal?.calendarDays?.forEach { day ->
                            val d = LocalDate.parse(day.date)
                            if (day.hasMedicine) apiSet.add(d)
                            mapFull[d] = day.medicines
                        }

                        val cells    = buildMonthCells(ym, apiSet)
                        // Reads the current selection so that a date tapped while loading still
                        // gets its list when data arrives.
                        val selList  = mapFull[_uiState.value.selectedDate] ?: emptyList()

                        _uiState.value = _uiState.value.copy(
                            loading           = false,
                            calendarCells     = cells,
                            calendarDaysMap   = mapFull,
                            medicinesForSelectedDate = selList
                        )
                    }
                    is ApiResult.Error -> {
                        // 接口失败，只展示日历格子，不显示数据
                        val cells = buildMonthCells(ym, emptySet())
                        // On failure the grid is still drawn, but without markers, and no
                        // medicines are shown.
                        _uiState.value = _uiState.value.copy(
                            loading           = false,
                            calendarCells     = cells,
                            calendarDaysMap   = emptyMap(),
                            medicinesForSelectedDate = emptyList()
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    // ── 构建日历格子 ──────────────────────────
    private fun buildMonthCells(ym: YearMonth, apiSet: Set<LocalDate>): List<CalendarCell> {
        val firstDay   = ym.atDay(1)
        // Weeks start on Sunday. DayOfWeek values run from Monday=1 to Sunday=7, so a month
        // starting on Wednesday (3) begins its grid 3 days earlier, on a Sunday.
        val daysBefore = if (firstDay.dayOfWeek == DayOfWeek.SUNDAY) 0
        else firstDay.dayOfWeek.value.toLong()
        val startDate  = firstDay.minusDays(daysBefore)

        // Six rows of seven cells always fit a month, since at most 6 leading days plus 31 days is
        // 37.
        return (0 until 42).map { i ->
            val date = startDate.plusDays(i.toLong())
            // Cells are in the month when their month number matches, and marked when the API
            // flagged their date.
            CalendarCell(
                date           = date,
                inCurrentMonth = date.monthValue == ym.monthValue,
                hasMedicine    = date in apiSet  // API 标记有用药的日期
            )
        }
    }

    // ── 格式化标签 ────────────────────────────
    private fun formatYMLabel(ym: YearMonth) = "${ym.year}年${ym.monthValue}月"

    /**
     * Builds a label such as 2024年3月15日 星期五, with the weekday name taken from the when branch
     * below.
     */
    private fun formatDayLabel(date: LocalDate): String {
        val w = when (date.dayOfWeek) {
            DayOfWeek.MONDAY    -> "星期一"
            DayOfWeek.TUESDAY   -> "星期二"
            DayOfWeek.WEDNESDAY -> "星期三"
            DayOfWeek.THURSDAY  -> "星期四"
            DayOfWeek.FRIDAY    -> "星期五"
            DayOfWeek.SATURDAY  -> "星期六"
            DayOfWeek.SUNDAY    -> "星期日"
        }
        return "${date.year}年${date.monthValue}月${date.dayOfMonth}日 $w"
    }
}
