/*
 * Shows a paged list of past health consultations and opens a bottom sheet with the advice of one
 * entry. The activity owns the view model, collects its UI state and passes it to
 * HealthConsultationScreen together with callbacks. The screen draws only from that state and asks
 * for more data through the callbacks. A scroll observer requests each next page. The loading flag
 * drives a blocking dialog. Tapping a card's button fills state held by the screen and then shows
 * one shared sheet.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.viewmodel.HealthConsultationViewModel
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.model.HealthConsultationItemRes
import com.quavalia.feature_inspection.viewmodel.HealthConsultationUiState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Route(path = "/inspection/consultation_list_act")
class HealthConsultationAct : BaseComposeAct() {
    /**
     * The view model is scoped to this activity by viewModels(), so its state and paging position
     * survive configuration changes.
     */
    private val vm: HealthConsultationViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Reading .value here makes the whole content recompose on every new UI state, so each
            // child gets a fresh snapshot.
            val state = vm.uiState.collectAsState().value
            // Keyed on the loading flag only, so the dialog is shown or hidden once per change of
            // that flag, not on every recomposition.
            LaunchedEffect(state.loading) {
                if (state.loading) LoadingDialog.show(this@HealthConsultationAct, "加载数据中…", false)
                else LoadingDialog.hide()
            }
            // onLoadMore is forwarded unchanged; the screen decides when to call it.
            HealthConsultationScreen(state, onBack = { finish() }, onRefresh = { vm.refresh() }, onLoadMore = { vm.loadNextPage() })
        }
    }

    /**
     * Runs each time the activity becomes visible, including the first start and returns from
     * other screens, so the list is reloaded from its first page each time.
     */
    override fun onStart() {
        super.onStart()
        vm.refresh()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HealthConsultationScreen(
    state: HealthConsultationUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit
) {
    // Bottom sheet display state
    var showSheet by remember { mutableStateOf(false) }
    // Title, content and visibility are shared by all cards, so only one sheet exists at a time; a
    // card sets title and content before it sets showSheet to true.
    var sheetTitle by remember { mutableStateOf("健康建议") }
    var sheetContent by remember { mutableStateOf("") }
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The sheet is capped at 60 percent of the screen height, for example 480 dp on an 800 dp tall
    // screen.
    val sheetMaxHeight = screenHeight * 0.6f

    Scaffold(
        topBar = {
            Column {
                CenterAlignedTopAppBar(
                    title = { Text("我的健康咨询", color = Color.Black) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White,
                        navigationIconContentColor = Color.Black,
                        titleContentColor = Color.Black,
                    )
                )
                Divider(thickness = 0.5.dp, color = Color(0xFFE5E7EB))
            }
        },
        containerColor = Color.White
    ) { innerPadding ->
        val listState = rememberLazyListState()
        // The effect captures the state of the composition that launched it, so it restarts when
        // the item count, hasNext or loadingMore change. Without the restart the collector would
        // compare against stale values. After a restart snapshotFlow first emits the current last
        // visible index.
        LaunchedEffect(state.items.size, state.hasNext, state.loadingMore) {
            // Request the next page once the last item becomes visible
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .collect { lastVisible ->
                    if (lastVisible != null && lastVisible >= state.items.size - 1 &&
                        state.hasNext && !state.loadingMore && !state.loading
                    ) {
                        // Example: with 10 items the last index is 9, so seeing index 9 while
                        // hasNext is true and nothing is loading asks for the next page once.
                        // After the page arrives the size grows to 20, the effect restarts, and
                        // index 9 no longer passes.
                        onLoadMore()
                    }
                }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // The empty text appears only after loading ends. While the first load runs with no
            // items, the empty list sits under the loading dialog.
            if (state.items.isEmpty() && !state.loading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("暂无数据", color = Color(0xFF9CA3AF), fontSize = 16.sp)
                }
            } else {
                // weight(1f) gives the list all the height the column has left, so it scrolls
                // inside the scaffold body.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    state = listState
                ) {
                    // Item ids act as lazy list keys, so they must be unique within the list;
                    // Compose throws if a key repeats. Keys also keep scroll position stable when
                    // pages are appended.
                    itemsIndexed(state.items, key = { _, item -> item.id }) { _, item ->
                        ConsultationItemCard(
                            res = item,
                            onConsult = {
                                sheetTitle = "健康建议"
                                sheetContent = item.advice ?: ""
                                showSheet = true
                            }
                        )
                    }
                    // Loading more indicator, or no more indicator when there is no next page
                    if (state.loadingMore) {
                        // The fixed footer keys sit in the same key space as item ids, so they
                        // stay distinct only while no item id equals them.
                        item(key = "loading_more_indicator") {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(8.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(6.dp))
                                Text("加载更多…", color = Color.Gray, fontSize = 12.sp)
                            }
                        }
                    } else if (!state.hasNext) {
                        // loadingMore wins over the end marker. When more pages exist and none is
                        // loading, no footer is drawn.
                        item(key = "no_more_indicator") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "没有更多数据了",
                                    color = Color(0xFF999999),
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    if (showSheet) {
        // dragHandle is null, so the sheet closes by swipe, by tapping outside, or through the
        // close icon; all three set showSheet to false.
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
            contentColor = Color.White,
            dragHandle = null,
            properties = ModalBottomSheetProperties()
        ) {
            // heightIn caps the sheet body at sheetMaxHeight. The weighted inner column below
            // takes the height left after the header and footer, so long advice scrolls while the
            // disclaimer stays visible.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .heightIn(max = sheetMaxHeight),
            ) {
                // Bottom sheet header (bold black title + close icon)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The sheet's contentColor is white, so every text in the sheet sets its own
                    // color to stay readable on the sheet background.
                    Text(text = sheetTitle, color = Color.Black, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    IconButton(onClick = { showSheet = false }) {
                        Icon(Icons.Default.Close, contentDescription = "关闭", tint = Color.Black)
                    }
                }
                Spacer(Modifier.height(8.dp))

                // Scrollable content + disclaimer at bottom
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Font padding is turned off so the 22 sp line height alone sets the spacing
                    // between lines.
                    Text(
                        text = sheetContent,
                        color = Color(0xFF374151),
                        fontSize = 15.sp,
                        lineHeight = 22.sp,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
                Spacer(Modifier.height(20.dp))
                Divider(thickness = 0.5.dp, color = Color(0xFFE5E7EB))
                Spacer(Modifier.height(20.dp))
                // The disclaimer sits outside the scrolling column and is therefore always shown
                // under the advice.
                Text(
                    text = "内容由AI生成，不代表医生诊断",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 6.dp),
                    color = Color(0xFF9CA3AF),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
fun ConsultationItemCard(
    res: HealthConsultationItemRes,
    onConsult: () -> Unit
) {
    // Formatted on each recomposition of the card from the raw time string; see formatChineseDate
    // for the fallbacks.
    val displayTime = formatChineseDate(res.time)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(0.5.dp, Color(0xFFE5E7EB))
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = displayTime, color = Color(0xFF6B7280), fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null chief complaint falls back to a fixed title. weight(1f) lets the title
                // wrap within the space left beside the button instead of pushing the button off
                // the card.
                Text(
                    text = res.chiefComplaint ?: "健康咨询",
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 12.dp)
                )
                // Action button that opens the consultation sheet
                Button(
                    onClick = onConsult,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5798FF), contentColor = Color.White),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Text("再问一次")
                }
            }
            Spacer(Modifier.height(6.dp))
            // The card shows at most two lines of the summary. The advice is shown in the sheet
            // opened by the button.
            Text(
                text = res.summary ?: "",
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                maxLines = 2
            )
        }
    }
}


/**
 * Turns a date or datetime string into year, month and day joined with Chinese unit characters.
 * Month and day come out as integers with no leading zeros, so a month of 09 becomes 9.
 */
private fun formatChineseDate(timeStr: String?): String {
    // Null, empty or all-blank input gives the fixed unknown-time text instead of a parse attempt.
    if (timeStr.isNullOrBlank()) return "未知时间"
    val raw = timeStr.trim()
    // Take first 10 chars as yyyy-MM-dd if datetime given
    val datePart = if (raw.length >= 10) raw.substring(0, 10) else raw
    return try {
        val date = LocalDate.parse(datePart, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        "${date.year}年${date.monthValue}月${date.dayOfMonth}日"
    } catch (_: Exception) {
        // Any parse failure returns the caller's string as given, not the trimmed copy.
        timeStr
    }
}

@Preview
@Composable
private fun HealthConsultationScreenPreview() {
    // The two sample entries share one user and have distinct ids, which the list keys need.
    val mock = listOf(
        HealthConsultationItemRes(
            id = "1",
            userId = "u1",
            time = "2025-09-10 12:00:00",
            chiefComplaint = "腿疼",
            summary = "您因为干活扭伤了小腿，疼痛半月有余，向我咨询腿疼的健康问题",
            advice = "建议休息、冰敷，必要时就医检查。"
        ),
        HealthConsultationItemRes(
            id = "2",
            userId = "u1",
            time = "2025-09-10 08:30:00",
            chiefComplaint = "智齿肿胀",
            summary = "您因智齿肿胀发炎，向我咨询如何缓解",
            advice = "用淡盐水漱口，注意口腔卫生，疼痛加重请就医。"
        )
    )
    // hasNext is false and nothing is loading, so the preview shows the cards followed by the
    // end-of-list footer.
    val state = HealthConsultationUiState(
        loading = false,
        loadingMore = false,
        items = mock,
        pageNum = 1,
        pageSize = 10,
        hasNext = false
    )
    HealthConsultationScreen(
        state = state,
        onBack = {},
        onRefresh = {},
        onLoadMore = {}
    )
}
