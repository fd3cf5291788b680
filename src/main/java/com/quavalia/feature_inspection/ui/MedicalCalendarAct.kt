/*
 * Builds a medication calendar screen in Compose. The activity collects the view model's UI state
 * and mirrors its loading flag into LoadingDialog. It passes the state's month label, date label,
 * grid cells, selected date and medicines into MedicalCalendarScreen, which keeps no state of its
 * own. User actions return as callbacks: the month arrows and date taps go to the view model,
 * while the two bottom buttons open the single session route through ARouter with different scene
 * type strings. Month data is requested again on every onStart.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.viewmodel.MedicalCalendarViewModel
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.R
import com.quavalia.feature_inspection.model.MedicineItem
import com.quavalia.feature_inspection.viewmodel.CalendarCell
import java.time.LocalDate

// 就诊日历页面 Activity
// 承载 Compose 页面，管理 ViewModel 生命周期，处理导航逻辑
@Route(path = "/inspection/medical_calendar_act")
class MedicalCalendarAct : BaseComposeAct() {

    /**
     * viewModels() scopes the view model to this activity, so it and its uiState outlive
     * configuration changes, and setContent picks up the existing state instead of starting over.
     */
    private val vm: MedicalCalendarViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState with no initial value needs a StateFlow and reads its current value
            // at once, so each new state value recomposes the whole screen with fresh fields.
            val state by vm.uiState.collectAsState()

            // loading 效果
            LaunchedEffect(state.loading) {
                // LaunchedEffect restarts only when state.loading changes, so show and hide run
                // once per transition, not on every recomposition; with loading false on first
                // composition, hide still runs once.
                if (state.loading) {
                    LoadingDialog.show(this@MedicalCalendarAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // title receives the month label that the calendar panel's switcher shows, not the top
            // bar text; both bottom buttons go to the same route and differ only in the scene type
            // string.
            MedicalCalendarScreen(
                title = state.curMonthLabel,
                selectedDateText = state.curDateLabel,
                calendarCells = state.calendarCells,
                selectedDate = state.selectedDate,
                medicines = state.medicinesForSelectedDate,
                onBack = { finish() },
                onPrevMonth = { vm.prevMonth() },
                onNextMonth = { vm.nextMonth() },
                onDateSelected = { date -> vm.selectDate(date) },
                onCancel = {
                    navigateToSingleChatAct("medical_update_memo_chat")
                },
                onConfirm = {
                    navigateToSingleChatAct("medical_add_memo_chat")
                }
            )
        }
    }

    /**
     * Fetching in onStart instead of onCreate reloads the month each time the activity becomes
     * visible again, for example after coming back from the session screen the bottom buttons
     * open.
     */
    override fun onStart() {
        super.onStart()
        vm.fetchMonth()
    }

    /**
     * 统一导航到单聊页面
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        // The scene type travels under the "extra_scene_type" key, and this activity is passed as
        // the navigation context; nothing here finishes the calendar activity.
        ARouter.getInstance()
            .build("/session/single_session_act")
            .withString("extra_scene_type", sceneType)
            .navigation(this)
    }
}

/**
 * Takes all data as parameters and sends every action out through a callback, which lets the
 * previews below drive it with fixed data and no view model.
 */
@Composable
fun MedicalCalendarScreen(
    title: String,
    selectedDateText: String,
    calendarCells: List<CalendarCell>,
    selectedDate: LocalDate,
    medicines: List<MedicineItem>,
    onBack: () -> Unit,
    onPrevMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onDateSelected: (LocalDate) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // The content must apply innerPadding so that it starts below the top bar and its divider
    // rather than under them.
    Scaffold(
        topBar = {
            Column {
                // The bar shows a fixed title; the month label passed in as title appears only
                // inside CalendarPanel.
                CenterAlignedTopAppBar(
                    title = {
                        Text(
                            text = "用药日历",
                            color = Color.Black,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            // Color.Unspecified leaves the drawable's own colors untinted, so
                            // navigationIconContentColor in the colors below does not recolor this
                            // back icon.
                            Icon(
                                painter = painterResource(R.drawable.ic_white_back),
                                contentDescription = "返回",
                                tint = Color.Unspecified,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White,
                        navigationIconContentColor = Color.Black,
                        titleContentColor = Color.Black,
                        actionIconContentColor = Color.White
                    )
                )
                // 分割线贴着标题栏底
                Divider(
                    thickness = 0.5.dp,
                    color = Color(0xFFE5E7EB)
                )
            }
        },
        containerColor = Color.White
    ) { innerPadding ->
        // 关键：让 Column 填满屏幕，背景统一白色
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(innerPadding)
        ) {
            // The inner column below takes weight(1f), so it gets whatever height is left after
            // this spacer, the bottom spacer, the divider and the buttons; the calendar and
            // medicine list scroll inside it while the buttons stay put.
            Spacer(Modifier.size(15.dp))
            // 把内容放进可滚动区域
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // ① 日历卡片
                CalendarPanel(
                    title = title,
                    calendarCells = calendarCells,
                    selectedDate = selectedDate,
                    onPrevMonth = onPrevMonth,
                    onNextMonth = onNextMonth,
                    onDateClick = onDateSelected
                )
                // The medicine panel title compares selectedDate with LocalDate.now() in the
                // default zone at composition time: today gives the fixed "today" title, any other
                // date with monthValue 9 and dayOfMonth 17 gives "9月17日用药".
                Spacer(Modifier.height(12.dp))
                // ② 当天用药卡片
                DayMedicinePanel(
                    title = if (selectedDate == LocalDate.now()) {
                        "今日用药"
                    } else {
                        "${selectedDate.monthValue}月${selectedDate.dayOfMonth}日用药"
                    },
                    subtitle = selectedDateText,
                    medicines = medicines
                )
            }
            // This spacer, divider and the buttons sit outside the scrolling column, so they stay
            // visible however long the medicine list grows.
            Spacer(Modifier.height(12.dp))
            Divider(
                thickness = 0.5.dp,
                color = Color(0xFFE5E7EB)
            )
            BottomButtons(onCancel = onCancel, onConfirm = onConfirm)

        }
    }
}

/* ---------------------- 子组件 ---------------------- */
@Composable
private fun CalendarPanel(
    title: String,
    calendarCells: List<CalendarCell>,
    selectedDate: LocalDate,
    onPrevMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onDateClick: (LocalDate) -> Unit
) {
    // Expects calendarCells in date order, beginning on a Sunday to match the weekday header, with
    // a length that is a multiple of seven; the panel itself only lays cells out and forwards
    // clicks.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(0.5.dp, Color(0xFFE5E7EB))
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Fixed heading; the changing month label sits in the right-hand group next to the
                // arrows.
                Text(
                    text = "用药日历",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(
                        start = 11.dp,
                    )
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The arrows only call back; the month change and the new label come back
                    // through the caller's state.
                    IconButton(onClick = onPrevMonth) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_left),
                            contentDescription = "上一个",
                            tint = Color(0xFF999999),
                            modifier = Modifier.size(13.dp)
                        )
                    }
                    Text(text = title, fontSize = 14.sp, color = Color(0xFF374151))
                    IconButton(onClick = onNextMonth) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = "下一个",
                            tint = Color(0xFF999999),
                            modifier = Modifier.size(13.dp)
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))

            // 星期头
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The header starts on Sunday, and each label takes weight(1f) so its column lines
                // up with the DayCell below, which also uses weight(1f).
                listOf("日", "一", "二", "三", "四", "五", "六").forEach {
                    Text(
                        text = it,
                        color = Color(0xFF6B7280),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            Spacer(Modifier.height(8.dp))

            // 日期格子
            val rows = calendarCells.chunked(7)
            // chunked(7) turns the flat list into week rows, so 42 cells give six rows of seven; a
            // count not divisible by seven leaves a shorter last row whose weighted cells stretch
            // across the full width.
            rows.forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Selection compares whole dates, and taps are guarded twice: this lambda
                    // drops out-of-month cells, and DayCell also disables clicking on them.
                    row.forEach { cell ->
                        DayCell(
                            cell = cell,
                            isSelected = cell.date == selectedDate,
                            onClick = { if (cell.inCurrentMonth) onDateClick(cell.date) }
                        )
                    }
                }
                Spacer(Modifier.height(2.dp))
            }

            // 图例
            Spacer(Modifier.height(8.dp))
            // The legend dot uses the same size-independent circle and color value as the marker
            // DayCell draws under days that have medicine.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFFC107))
                )
                Spacer(Modifier.size(6.dp))
                Text("用药", color = Color(0xFF6B7280), fontSize = 12.sp)
            }
        }
    }
}

/**
 * Draws one day column: a 32 dp circle with the day number, then either a 6 dp marker or a 6 dp
 * spacer, so rows keep the same height with or without markers. The RowScope receiver is what
 * makes weight(1f) available.
 */
@Composable
private fun RowScope.DayCell(
    cell: CalendarCell,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; with indication null, taps
    // show no ripple.
    val interaction = remember { MutableInteractionSource() }
    // Only days of the displayed month accept clicks; the grid's leading and trailing days are
    // inert.
    val enable = cell.inCurrentMonth
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(vertical = 2.dp)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enable,
                onClick = onClick
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Text color checks selection first, so the selected style wins over the in-month and
        // out-of-month colors.
        val textColor = when {
            isSelected -> Color.White
            cell.inCurrentMonth -> Color(0xFF111827)
            else -> Color(0xFF9CA3AF)
        }
        // Background checks out-of-month before selection, the reverse of the text order above, so
        // the selected background appears only on in-month cells.
        val bg = when {
            !cell.inCurrentMonth -> Color(0xFFF3F4F6)
            isSelected -> Color(0xFF3B82F6)
            else -> Color.Transparent
        }
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(bg),
            contentAlignment = Alignment.Center
        ) {
            // Only the day number is shown, so leading and trailing cells from the neighbouring
            // months show their own day numbers with nothing to mark the month.
            Text(text = cell.date.dayOfMonth.toString(), color = textColor, fontSize = 14.sp)
        }
        Spacer(Modifier.size(2.dp))
        // The else branch keeps a same-size placeholder so cells without medicine keep the same
        // height as cells that have it.
        if (cell.hasMedicine) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFFFC107))
            )
        } else {
            Spacer(Modifier.size(6.dp))
        }
    }
}

/**
 * Shows a title row with the subtitle on the right, then either a 160 dp placeholder box when the
 * list is empty or one card per medicine.
 */
@Composable
private fun DayMedicinePanel(
    title: String,
    subtitle: String,
    medicines: List<MedicineItem>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFEBF5FF))
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(text = subtitle, color = Color(0xFF6B7280), fontSize = 12.sp)
            }
            Spacer(Modifier.height(8.dp))
            // An empty list gets a fixed-height placeholder, so the panel does not collapse to
            // just its header.
            if (medicines.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    Text("无用药计划", color = Color(0xFF9CA3AF), fontSize = 14.sp)
                }
            } else {
                // Items are laid out with forEach rather than a lazy list, so every card is
                // composed; this fits the outer verticalScroll, which measures its content with
                // unbounded height. A spacer follows each card, the last one included.
                medicines.forEach {
                    MedicineItemCard(it.medicineName, it.timeDescription)
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Modifier order matters here: clip before background rounds the white fill, and padding after
 * background keeps the 12 dp inset inside the white area.
 */
@Composable
private fun MedicineItemCard(name: String, timeDescription: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color(0xFF5EA9FF)),
            contentAlignment = Alignment.Center
        ) {
            Text("药", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.size(10.dp))
        // weight(1f) gives the text column the width left after the 36 dp badge and the 10 dp
        // spacer, so long names wrap instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            Text(name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(timeDescription, color = Color(0xFF6B7280), fontSize = 12.sp)
        }
    }
}

/**
 * Both buttons take weight(1f) inside a row with 12 dp spacing, so they split the width left after
 * padding equally.
 */
@Composable
private fun BottomButtons(onCancel: () -> Unit, onConfirm: () -> Unit) {
    // Turning off minimum interactive size enforcement removes the extra touch-target space
    // Material3 adds, so each button's height comes from its content: 10 + 5 + 20 + 5 + 10, about
    // 50 dp at font scale 1.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFF5798FF)),
                contentPadding = PaddingValues(vertical = 10.dp)
            ) {
                // includeFontPadding false drops the platform's extra font padding, so the 20 sp
                // lineHeight alone sets the text height in the sum above.
                Text(
                    text = "取消",
                    fontSize = 16.sp,
                    color = Color(0xFF6198FF),
                    modifier = Modifier.padding(vertical = 5.dp),
                    style = TextStyle(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeight = 20.sp
                    )
                )
            }

            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5EA9FF)),
                contentPadding = PaddingValues(vertical = 10.dp)
            ) {
                Text(
                    text = "确定",
                    fontSize = 16.sp,
                    color = Color.White,
                    modifier = Modifier.padding(vertical = 5.dp),
                    style = TextStyle(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeight = 20.sp
                    )
                )
            }
        }
    }
}

/* ---------------------- Preview ---------------------- */
@Preview(name = "MedicalCalendar_Full", showBackground = true, widthDp = 360, heightDp = 780)
@Composable
private fun MedicalCalendarPreview_Full() {
    // offset maps dayOfWeek values (Monday 1 to Sunday 7) onto a Sunday-first grid: a month whose
    // first day is a Friday, value 5, gets offset 5, so the grid starts on the Sunday five days
    // before, and 42 cells always cover six full weeks.
    val sample = LocalDate.of(2023, 9, 17)
    val monthTitle = "2023年9月"
    val firstDay = LocalDate.of(2023, 9, 1)
    val offset = firstDay.dayOfWeek.value % 7
    val start = firstDay.minusDays(offset.toLong())
    // hasMedicine also requires the cell to be in the current month, so the neighbouring month's
    // days never show a marker even if their day number is 17 or 30.
    val cells = (0 until 42).map { i ->
        val d = start.plusDays(i.toLong())
        CalendarCell(
            date = d,
            inCurrentMonth = (d.monthValue == firstDay.monthValue),
            hasMedicine = (d.monthValue == firstDay.monthValue) && (d.dayOfMonth in setOf(17, 30))
        )
    }
    val meds = listOf(
        MedicineItem("", "阿司匹林 1片", "早上 8:00", ""),
        MedicineItem("", "维生素C", "中午 12:30", ""),
        MedicineItem("", "打针", "晚上 19:00", "")
    )

    // The selected date is fixed and is not today, so the medicine panel title uses the
    // month-and-day form rather than the today title.
    MedicalCalendarScreen(

        title = monthTitle,
        selectedDateText = "9月17日 星期三",
        calendarCells = cells,
        selectedDate = sample,
        medicines = meds,
        onBack = {},
        onPrevMonth = {},
        onNextMonth = {},
        onDateSelected = {},
        onCancel = {},
        onConfirm = {}
    )
}

@Preview(name = "MedicalCalendar_Empty", showBackground = true, widthDp = 360, heightDp = 780)
@Composable
private fun MedicalCalendarPreview_Empty() {
    // Builds the same six-week grid with no markers and passes an empty list, so this preview
    // shows the panel's placeholder box.
    val sample = LocalDate.of(2023, 9, 20)
    val monthTitle = "2023年9月"
    val firstDay = LocalDate.of(2023, 9, 1)
    val offset = firstDay.dayOfWeek.value % 7
    val start = firstDay.minusDays(offset.toLong())
    val cells = (0 until 42).map { i ->
        val d = start.plusDays(i.toLong())
        CalendarCell(
            date = d,
            inCurrentMonth = (d.monthValue == firstDay.monthValue),
            hasMedicine = false
        )
    }

    MedicalCalendarScreen(
        title = monthTitle,
        selectedDateText = "9月17日 星期三",
        calendarCells = cells,
        selectedDate = sample,
        medicines = emptyList(),
        onBack = {},
        onPrevMonth = {},
        onNextMonth = {},
        onDateSelected = {},
        onCancel = {},
        onConfirm = {}
    )
}
