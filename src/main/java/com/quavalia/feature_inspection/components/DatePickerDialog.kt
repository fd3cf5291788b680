/*
 * Shows a modal year/month/day wheel picker that reads and writes dates as strings such as
 * "2024年2月9日", plus helpers that build local-time timestamps at midnight or at the end of today.
 * The incoming string is parsed to milliseconds and used to seed three string states. The year
 * list is fixed from the min and max bounds. The month and day lists are rebuilt from the current
 * year and month and cut off at the upper bound. After each year or month change, an effect pulls
 * the month and day back inside the new lists; confirm joins the three states into a string for
 * the caller.
 */
package com.quavalia.feature_inspection.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quavalia.commom.ui.components.NumberPicker
import com.quavalia.common.R

import java.util.Calendar

/**
 * Compose 日期选择对话框
 * 支持年月日动态联动（例如闰年二月、月末日期等自动调整）
 * 
 * @param selectedDate 当前选中的日期（中文格式，例如 "2024年02月29日"）
 * @param minDateMillis 最小可选日期（毫秒时间戳），仅取其年份，为空时从1950年开始
 * @param maxDateMillis 最大可选日期（毫秒时间戳），默认为当前时间
 * @param onDateSelected 日期选择回调（中文格式）
 * @param onDismiss 对话框关闭回调
 */
@Composable
fun DatePickerDialog(
    selectedDate: String,
    minDateMillis: Long? = null,
    maxDateMillis: Long = System.currentTimeMillis(),
    onDateSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // 解析已有日期
    val selectedMilliseconds = remember(selectedDate) {
        // Keyed on selectedDate, so the string is reparsed only when the caller passes a different
        // value; an unmatched string yields 1950-01-01.
        parseChineseDateString(selectedDate)
    }
    
    // Rebuilt on every recomposition, but it is read only when the three states below are first
    // created.
    val calendar = Calendar.getInstance().apply {
        timeInMillis = selectedMilliseconds
    }
    
    // 状态
    var yearState by remember { 
        // These remember calls have no keys, so a later change to selectedDate does not reset the
        // wheels; the year state is never clamped to the years list.
        mutableStateOf(calendar.get(Calendar.YEAR).toString()) 
    }
    var monthState by remember { 
        mutableStateOf((calendar.get(Calendar.MONTH) + 1).toString()) 
    }
    var dayState by remember { 
        mutableStateOf(calendar.get(Calendar.DAY_OF_MONTH).toString()) 
    }
    
    // 计算可用的年份列表
    val years = remember {
        // The years list has no remember keys, so later changes to minDateMillis or maxDateMillis
        // are ignored while the dialog stays composed.
        val maxCalendar = Calendar.getInstance().apply {
            timeInMillis = maxDateMillis
        }
        val maxYear = maxCalendar.get(Calendar.YEAR)
        // Only the year of the minimum is used: months and days before the minimum date stay
        // selectable. Example: minDateMillis null and max in 2024 gives "1950".."2024", which is
        // 75 entries; a min year above the max year gives an empty list.
        val minYear = if (minDateMillis != null) {
            Calendar.getInstance().apply {
                timeInMillis = minDateMillis
            }.get(Calendar.YEAR)
        } else {
            1950
        }
        (minYear..maxYear).map { it.toString() }
    }
    
    // 计算可用的月份列表
    val months = remember(yearState) {
        // An unparseable year falls back to the current year.
        val selectedYear = yearState.toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
        val maxCalendar = Calendar.getInstance().apply {
            timeInMillis = maxDateMillis
        }
        val maxYear = maxCalendar.get(Calendar.YEAR)
        val maxMonth = maxCalendar.get(Calendar.MONTH) + 1
        
        // Example: with a max of 15 March 2024, year 2024 offers "1".."3" and every other year
        // offers "1".."12".
        if (selectedYear == maxYear) {
            // 如果选中的是最大年份，只显示到最大月份
            (1..maxMonth).map { it.toString() }
        } else {
            // 显示全年12个月
            (1..12).map { it.toString() }
        }
    }
    
    // 计算可用的日期列表
    val days = remember(yearState, monthState) {
        val selectedYear = yearState.toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
        val selectedMonth = monthState.toIntOrNull() ?: 1
        
        // The day is pinned to 1 so that the lenient Calendar lands inside the target month;
        // otherwise a current day of 31 plus February would roll into March and give the wrong
        // month length.
        val tempCal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.YEAR, selectedYear)
            set(Calendar.MONTH, selectedMonth - 1)
        }
        // Example: February 2024 gives 29 and February 2023 gives 28.
        val maxDayOfMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH)
        
        val maxCalendar = Calendar.getInstance().apply {
            timeInMillis = maxDateMillis
        }
        val maxYear = maxCalendar.get(Calendar.YEAR)
        val maxMonth = maxCalendar.get(Calendar.MONTH) + 1
        val maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH)
        
        // Example: with a max of 15 March 2024, choosing 2024 and March gives "1".."15", and
        // choosing February 2024 gives "1".."29".
        val actualMaxDay = if (selectedYear == maxYear && selectedMonth == maxMonth) {
            // 如果是最大年份和月份，只显示到最大日期
            minOf(maxDayOfMonth, maxDay)
        } else {
            // 显示全月
            maxDayOfMonth
        }
        
        (1..actualMaxDay).map { it.toString() }
    }
    
    // 当年份或月份变化时，调整日期范围
    LaunchedEffect(yearState, monthState) {
        // The lists run contiguously from 1, so their size equals their largest value and serves
        // as the clamp target. Example: day 31, then switching to February 2023 sets dayState to
        // "28". Writing monthState relaunches this effect, so the day is then checked again
        // against the recomputed days list.
        val currentMonth = monthState.toIntOrNull() ?: 1
        if (currentMonth > months.size) {
            monthState = months.size.toString()
        }
        val currentDay = dayState.toIntOrNull() ?: 1
        if (currentDay > days.size) {
            dayState = days.size.toString()
        }
    }
    
    // A back press or an outside tap ends up in onDismiss, the same as the cancel button.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.medium,
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(top = 5.dp, bottom = 20.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部：取消和确定按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp)
                ) {
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        Text(
                            text = "取消",
                            color = colorResource(R.color.black),
                            fontWeight = FontWeight.Normal
                        )
                    }
                    
                    // Only onDateSelected is called here, so the dialog stays shown until the
                    // caller stops composing it.
                    TextButton(
                        onClick = {
                            val dateString = "${yearState}年${monthState}月${dayState}日"
                            onDateSelected(dateString)
                        },
                        modifier = Modifier.align(Alignment.CenterEnd)
                    ) {
                        Text(
                            text = "确定",
                            color = colorResource(R.color.black),
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                
                // 三个NumberPicker：年、月、日
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 年份选择器
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(211.dp)
                            .fillMaxHeight()
                    ) {
                        // A selection writes yearState, which changes the remember keys of the
                        // months and days lists and relaunches the clamping effect.
                        NumberPicker(
                            list = years,
                            value = yearState,
                            onSelect = { yearState = it }
                        )
                    }
                    
                    // "年"标签
                    Box(
                        modifier = Modifier
                            .height(45.dp)
                            .width(32.dp)
                    ) {
                        Text(
                            text = "年",
                            modifier = Modifier.align(Alignment.Center),
                            color = colorResource(R.color.black),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                    
                    // 月份选择器
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(211.dp)
                            .fillMaxHeight()
                    ) {
                        // Writing monthState rebuilds the days list for the new month.
                        NumberPicker(
                            list = months,
                            value = monthState,
                            onSelect = { monthState = it }
                        )
                    }
                    
                    // "月"标签
                    Box(
                        modifier = Modifier
                            .height(45.dp)
                            .width(32.dp)
                    ) {
                        Text(
                            text = "月",
                            modifier = Modifier.align(Alignment.Center),
                            color = colorResource(R.color.black),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                    
                    // 日期选择器
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(211.dp)
                            .fillMaxHeight()
                    ) {
                        NumberPicker(
                            list = days,
                            value = dayState,
                            onSelect = { dayState = it }
                        )
                    }
                    
                    // "日"标签
                    Box(
                        modifier = Modifier
                            .height(45.dp)
                            .width(32.dp)
                    ) {
                        Text(
                            text = "日",
                            modifier = Modifier.align(Alignment.Center),
                            color = colorResource(R.color.black),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * 解析中文日期字符串为毫秒数
 * 格式：yyyy年MM月dd日
 */
private fun parseChineseDateString(dateString: String): Long {
    return try {
        // 按 yyyy年M月d日 格式匹配出年、月、日
        val regex = "(\\d{4})年(\\d{1,2})月(\\d{1,2})日".toRegex()
        // find rather than a full match, so text around the first year-month-day pattern is
        // ignored.
        val matchResult = regex.find(dateString)
        if (matchResult != null) {
            // The three capture groups map in order to year, month and day; the month is shifted
            // to Calendar's 0-based index below.
            val (year, month, day) = matchResult.destructured
            // The default Calendar is lenient, so out-of-range parts roll over: "2023年02月30日"
            // becomes 2 March 2023, and month 13 moves into the next year. The clock fields are
            // zeroed, so the result is local midnight.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, year.toInt())
                set(Calendar.MONTH, month.toInt() - 1)
                set(Calendar.DAY_OF_MONTH, day.toInt())
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            calendar.timeInMillis
        } else {
            // 如果解析失败，返回默认日期
            Calendar.getInstance().apply {
                set(1950, 0, 1, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }
    } catch (e: Exception) {
        // Any exception gives the same 1950-01-01 local midnight as a failed match; this equals
        // the default minimum year.
        Calendar.getInstance().apply {
            set(1950, 0, 1, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}

/**
 * 格式化毫秒数为中文日期字符串
 */
private fun formatMillisToChineseDate(dateMilliseconds: Long): String {
    // Produces the same unpadded pattern as the confirm button, for example "2024年2月9日".
    val calendar = Calendar.getInstance().apply {
        timeInMillis = dateMilliseconds
    }
    return "${calendar.get(Calendar.YEAR)}年${(calendar.get(Calendar.MONTH) + 1)}月${calendar.get(Calendar.DAY_OF_MONTH)}日"
}

/**
 * Returns local midnight on 1 January of the given year; the time-of-day fields are zeroed so the
 * result does not depend on the current clock.
 */
fun getDateByYear(year: Int): Long {
    var calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, 0)
        set(Calendar.DAY_OF_MONTH, 1)
        set(
            Calendar.HOUR_OF_DAY, 0
        )
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return calendar.timeInMillis
}

/**
 * month is 1-based, so 2 means February. Out-of-range values roll over leniently; for example
 * (2023, 2, 30) gives 2 March 2023 at local midnight.
 */
fun getDateByYearMonthDay(year: Int, month: Int, day: Int): Long {
    var calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month - 1)
        set(Calendar.DAY_OF_MONTH, day)
        set(
            Calendar.HOUR_OF_DAY, 0
        )
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return calendar.timeInMillis
}

/**
 * Returns the last millisecond of today in local time, so a date picked today still falls within a
 * maxDateMillis bound built from this value.
 */
fun getTodayMillis(): Long {
    Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.timeInMillis.apply {
        // This return sits inside an inline apply lambda, so it exits getTodayMillis with the
        // computed Long.
        return this
    }
}
