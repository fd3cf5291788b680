/*
 * Shows a dimmed full-screen overlay with a bottom panel holding a wheel date picker, and reports
 * the chosen day as an eight-digit year-month-day string. The incoming string is parsed once into
 * a Calendar, falling back to now if it isn't parseable. That Calendar seeds the picker view when
 * the view is created. The created view is kept in a shared holder that the confirm handler reads
 * at tap time. Confirming calls onConfirm and then onDismiss; cancelling or tapping the backdrop
 * calls only onDismiss.
 */
package com.quavalia.feature_finance.ui.openaccount.components

import android.view.LayoutInflater
import android.view.ViewGroup
import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quavalia.feature_finance.R
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.formatter.IntTextFormatter
import java.util.Calendar

private val ConfirmPink = Color(0xFFFF2442)

/**
 * 全屏遮罩 + 底部白色面板 + [DatePickerView]（zyyoona7）；标题行「取消 / 确定」，确定为粉色字并回传 `yyyyMMdd`。
 */
@Composable
fun WheelDatePickerSheet(
    initialYmd: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // A one-slot array acts as a mutable holder that survives recomposition without triggering it;
    // factory and update both write the view into it, and onDone reads it.
    val pickerRef = remember { arrayOfNulls<DatePickerView?>(1) }
    // Recomputed only when initialYmd changes, but the view receives it only inside factory, when
    // the view is created.
    val initialCal = remember(initialYmd) { parseYmdOrToday(initialYmd) }

    // The selection is read when the tap happens, not at composition, so the latest wheel position
    // wins; if no view has been stored yet, the tap does nothing.
    val onDone: () -> Unit =
        remember(pickerRef, onConfirm, onDismiss) {
            {
                pickerRef[0]?.let { v ->
                    val y = v.selectedYear
                    val m = v.selectedMonth
                    val d = v.selectedDay
                    // Zero-pads to four, two and two digits, so year 2024, month 3, day 5 gives
                    // "20240305".
                    val s = String.format("%04d%02d%02d", y, m, d)
                    onConfirm(s)
                    onDismiss()
                }
            }
        }

    // Tapping the dimmed area outside the panel dismisses without confirming; a null indication
    // means no ripple is drawn.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss,
                ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                    .background(Color.White)
                    // Swallows taps so they don't reach the dismissing backdrop
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "取消",
                    modifier =
                        Modifier
                            .align(Alignment.CenterStart)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onDismiss,
                            )
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                    color = Color(0xFF212529),
                    fontSize = 16.sp,
                )
                Text(
                    text = "确定",
                    modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onDone,
                            )
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                    color = ConfirmPink,
                    fontSize = 16.sp,
                )
            }
            // Remembered so the same lambda instance is passed to AndroidView on every
            // recomposition; each update call re-stores the current view.
            val setRef: (DatePickerView) -> Unit =
                remember(pickerRef) {
                    { v -> pickerRef[0] = v }
                }
            // The view is inflated with no parent, so its layout params are set by hand to full
            // width and wrap-content height.
            AndroidView(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                factory = { ctx ->
                    val v =
                        LayoutInflater.from(ctx)
                            .inflate(R.layout.finance_wheel_date_picker, null, false) as DatePickerView
                    v.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    v.applyStyleAndRange(initialCal)
                    pickerRef[0] = v
                    v
                },
                update = setRef,
            )
        }
    }
}

/**
 * Sets the year span, then the 年/月/日 suffix formatters and text sizing, and applies the initial
 * date last.
 */
private fun DatePickerView.applyStyleAndRange(initialCal: Calendar) {
    val today = Calendar.getInstance()
    // The lower bound is 60 years back but never before 1970, so for any current year below 2030
    // it stays at 1970; a current year of 2040 would give the span 1980 to 2090.
    val minY = (today.get(Calendar.YEAR) - 60).coerceAtLeast(1970)
    val maxY = today.get(Calendar.YEAR) + 50
    setYearRange(minY, maxY)
    setYearTextFormatter(IntTextFormatter("%d年"))
    setMonthTextFormatter(IntTextFormatter("%d月"))
    setDayTextFormatter(IntTextFormatter("%d日"))
    setMaxTextWidthMeasureType(WheelView.MeasureType.MAX_LENGTH)
    setAutoFitTextSize(true)
    setTypeface(Typeface.DEFAULT, false)
    setSelectedDate(initialCal)
}

/**
 * Any input that is not exactly eight digits leaves the Calendar at the current moment. The
 * time-of-day fields always stay those of the current moment.
 */
private fun parseYmdOrToday(ymd: String): Calendar {
    val c = Calendar.getInstance()
    if (ymd.length == 8 && ymd.all { it.isDigit() }) {
        runCatching {
            val y = ymd.substring(0, 4).toInt()
            // Calendar months are zero-based, so "20240229" becomes set(2024, 1, 29).
            val mo = ymd.substring(4, 6).toInt() - 1
            val d = ymd.substring(6, 8).toInt()
            // A default Calendar is lenient, so an out-of-range month or day such as "20241340"
            // rolls over into a later date instead of failing.
            c.set(y, mo, d)
        }
    }
    return c
}
