/*
 * Shows the list of past sign-inspection records, with paging. The activity collects the view
 * model's UI state, mirrors its loading flag into a loading dialog, and passes the items and
 * paging flags down to InspectionListScreen as plain values, with callbacks coming back up as
 * lambdas. The screen shows either an empty panel that starts a new inspection, or a lazy list
 * whose scroll position calls onLoadMore near the end while more pages exist and none is loading.
 * Each card formats its date and label fields with fallbacks for missing data, and a footer row
 * shows the paging status. Navigation to the camera, guide and detail screens goes through ARouter
 * path strings.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.components.UserInputFragmentDialog
import com.quavalia.feature_inspection.viewmodel.InspectionListViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import com.quavalia.feature_inspection.model.DiagnosisLabelRes
import com.quavalia.feature_inspection.model.DiagnosisReportRes
import com.quavalia.feature_inspection.model.InspectionItemRes
import java.time.LocalDate

/**
 * Registers the activity under this path so ARouter path strings can open it, in the same way this
 * file opens its own targets.
 */
@Route(path = "/inspection/inspection_list_act")
class InspectionListAct : BaseComposeAct() {

    /**
     * Obtained through viewModels(), so the instance and its uiState last across configuration
     * changes until the activity finishes.
     */
    private val vm: InspectionListViewModel by viewModels()

    /**
     * Chooses how a new inspection starts: straight to the camera screen when UserManager's check
     * passes, otherwise through a dialog that collects user input first.
     */
    private fun navigateToInspection() {
        if(UserManager.checkInspectionUserInfo()) {
            ARouterUtils.openActivity("/inspection/camera_act")
        }else {
            val dialog = UserInputFragmentDialog.newInstance()
            // After input completes, the guide screen opens instead of the camera screen. The
            // entered input is not passed along.
            dialog.onUserInputCompleted = { result ->
                ARouterUtils.openActivity("/inspection/guide_act")
            }
            // The tag names the dialog inside supportFragmentManager; onUserInputCompleted must be
            // assigned before show, as it is above, so the callback is in place when the user
            // confirms.
            dialog.show(supportFragmentManager, "UserInputFragmentDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole UI is Compose; state is read with collectAsState, so each new uiState value
        // recomposes the screen with fresh items and flags.
        setContent {
            // 监听逻辑并打开对话框
            val state by vm.uiState.collectAsState()
            // Keyed on state.loading, so the effect runs again only when the flag flips; the first
            // composition also runs it, which hides any dialog when loading starts out false.
            LaunchedEffect(state.loading) {
                if (state.loading) {
                    LoadingDialog.show(this@InspectionListAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }
            // The screen holds no data of its own: items, hasNext and loadingMore come from the
            // view model, and paging, back and navigation go back out through these lambdas.
            InspectionListScreen(
                list = state.items,
                canLoadMore = state.hasNext,
                isLoading = state.loadingMore,
                onBack = { finish() },
                onLoadMore = { vm.loadNextPage() },
                onItemClick = { item ->
                    // 跳转详情页
                    ARouter.getInstance()
                        .build("/inspection/detail_act")
                        .withString("reportId", item.id.toString())
                        .navigation(this@InspectionListAct)
                },
                onEmptyClick = {
                    //点击创建检查时候先判断是否有当前账号信息 如果没有就弹出输入页面 有的话就直接进入检查页
                    navigateToInspection()
                }
            )
        }
    }
}

/**
 * 体征检测记录列表（分页 + 上拉加载更多）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InspectionListScreen(
    list: List<InspectionItemRes>,
    canLoadMore: Boolean,
    isLoading: Boolean,
    onBack: () -> Unit,
    onLoadMore: () -> Unit,
    onItemClick: (InspectionItemRes) -> Unit,
    onEmptyClick: () -> Unit
) {
    // The top bar and the white background stay in place in both the empty state and the list
    // state; only the body content switches.
    Scaffold(
        topBar = {
            Column {
                // Title and back icon are black on a white bar, and the action color is set to
                // white even though the bar has no actions.
                CenterAlignedTopAppBar(
                    title = { Text(text = "体征检测记录") },   // 标题居中
                    navigationIcon = {
                        IconButton(onClick = onBack) {    // 返回按钮
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = "返回",
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White,
                        navigationIconContentColor = Color(0xFF000000),     // 返回键颜色
                        titleContentColor = Color(0xFF000000),              // 标题颜色
                        actionIconContentColor = Color.White                // 右侧操作区图标颜色
                    )
                )
                // A thin grey line under the bar marks it off from the white body, since the bar
                // and the content share the same background color.
                Divider(thickness = 0.5.dp, color = Color(0xFFE5E7EB))
            }
        },
        containerColor = Color.White,
    ) { padding ->
        if (list.isEmpty()) {
            // Receives the Scaffold padding so the panel is centred below the top bar rather than
            // under it.
            EmptyListPanel(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                onClick = onEmptyClick
            )
        } else {
            // 用于尾部“加载更多”检测
            val listState = rememberLazyListState()
            // The footer item is counted in totalItemsCount, so total is list.size + 1. With 20
            // records, total is 21 and loading fires once the last visible index reaches 18. With
            // 2 records, total - 3 is 0, so any visible item satisfies it. Before the first
            // layout, no item is visible yet, so the check is false.
            val shouldLoadMore by derivedStateOf {
                val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                val total = listState.layoutInfo.totalItemsCount
                val last = lastVisible?.index ?: return@derivedStateOf false
                // 已经滑到最后 3 条以内再触发，避免太早
                last >= total - 3 && canLoadMore && !isLoading
            }
            // Keyed on the derived boolean, so onLoadMore runs once for each false-to-true change,
            // not on every scroll frame; while isLoading stays true the value stays false, which
            // keeps the same page from being requested again.
            LaunchedEffect(shouldLoadMore) {
                if (shouldLoadMore) onLoadMore()
            }

            // The Scaffold padding keeps the first card clear of the top bar; the vertical content
            // padding adds 12dp above the first card and below the footer.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(padding),
                state = listState,
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each card is keyed by record id, so a card keeps its place and state when pages
                // are added; LazyColumn needs unique keys, so duplicate ids across pages would
                // throw.
                items(list, key = { it.id }) { item ->
                    InspectionListItemCard(
                        res = item,
                        onClick = { onItemClick(item) }
                    )
                }

                // 尾部加载更多占位
                item {
                    // The footer is always the last item, even when there is nothing more to load;
                    // this is why the load-more check counts list.size + 1 items.
                    ListFooter(canLoadMore, isLoading)
                }
            }
        }
    }
}

@Composable
fun InspectionListItemCard(res: InspectionItemRes, onClick: () -> Unit) {
    // The whole card is the click target; clickable sits inside the horizontal padding, so the
    // 12dp side margins do not react to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 1.dp,
        ),
        border = BorderStroke(0.5.dp, Color(0xFFE5E7EB))
    ) {
        // The left column takes weight 1f, so long titles shrink that column while the badge and
        // arrow on the right keep their natural width.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧列(日期; 主标题+副标题)
            Column(modifier = Modifier.weight(1f)) {
                // Shows the date with the year, month and day characters when diagnosisTime
                // parses; otherwise the raw string is shown as it is.
                Text(
                    text = formatDatePretty(res.diagnosisTime),
                    color = Color(0xFF6B7280),
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(8.dp))
                // 文本行
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // label is null when either the report or its label is missing; the title then
                    // shows a dash and the subtitle is left out by the blank check below.
                    val label = res.diagnosisReport?.label
                    val primaryType = label?.primaryType ?: "—"
                    val secondaryType = label?.secondaryType ?: ""
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 主标题
                        Text(
                            text = primaryType,
                            modifier = Modifier.alignByBaseline(),
                            color = Color(0xFF111111),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                platformStyle = PlatformTextStyle(
                                    includeFontPadding = false
                                )
                            )
                        )
                        // 副标题，空白时不显示
                        if (secondaryType.isNotBlank()) {
                            // The spacer sits inside the same condition as the subtitle, so a
                            // missing subtitle leaves no extra gap after the title.
                            Spacer(Modifier.size(6.dp))
                            Text(
                                text = secondaryType,
                                modifier = Modifier.alignByBaseline(),
                                color = Color(0xFF6B7280),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    platformStyle = PlatformTextStyle(
                                        includeFontPadding = false
                                    )
                                )
                            )
                        }
                    }
                }
            }
            // 右侧徽标(评分 等级) + 箭头
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same null-safe lookup as the left column, but missing fields become empty
                // strings here, not a dash.
                val label = res.diagnosisReport?.label
                val scoreText = label?.scoreText ?: ""
                val healthLevel = label?.healthLevel ?: ""
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFFFFC107))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Blank parts are dropped before joining, so "75分" with a blank level gives
                    // "75分" with no trailing space; with both blank the text is empty, but the
                    // yellow pill still draws its padding.
                    Text(
                        text = listOf(
                            scoreText,
                            healthLevel
                        ).filter { it.isNotBlank() }.joinToString(" "),
                        color = Color.White,
                        fontSize = 12.sp,
                    )
                }
                Spacer(Modifier.size(8.dp))
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF5798FF)),
                    contentAlignment = Alignment.Center
                ) {
                    // The arrow sits on a 28dp blue circle; contentDescription gives screen
                    // readers a label for it.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowRight,
                        contentDescription = "查看详情",
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * Loading takes priority over canLoadMore; when both are false the text is empty, but the box
 * keeps its 12dp vertical padding, so the footer still takes up space.
 */
@Composable
private fun ListFooter(
    canLoadMore: Boolean,
    isLoading: Boolean,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = when {
                isLoading -> "正在加载更多…"
                canLoadMore -> "上拉加载更多"
                else -> ""
            },
            color = Color(0xFF9CA3AF),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shown in place of the list when there are no records; its button is the only element on this
 * screen that calls onEmptyClick.
 */
@Composable
private fun EmptyListPanel(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("暂无数据", color = Color(0xFF9CA3AF), fontSize = 14.sp)
            Spacer(Modifier.height(16.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFF5798FF))
                    .clickable { onClick() }
                    .padding(horizontal = 36.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("去测试", color = Color.White, fontSize = 14.sp)
            }
        }
    }
}

/**
 * LocalDate.parse accepts only the ISO yyyy-MM-dd form. Month and day come out without zero
 * padding, so a month of 09 is printed as 9. Any parse failure, including input that has a time
 * part, returns the raw string unchanged.
 */
private fun formatDatePretty(raw: String): String {
    return try {
        val d = LocalDate.parse(raw)                    // "2025-10-12"
        // 0x5E74 = '年' / 0x6708 = '月' / 0x65E5 = '日'
        "${d.year}${0x5E74.toChar()}${d.monthValue}${0x6708.toChar()}${d.dayOfMonth}${0x65E5.toChar()}"
    } catch (e: Exception) {
        raw
    }
}

/* ------------------------ Preview ------------------------ */

@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
private fun PreviewInspectionList_Full() {
    // The three sample records use distinct ids because the list keys cards by id.
    val demo = listOf(
        InspectionItemRes(
            id = 1, diagnosisReport = DiagnosisReportRes(
                label = DiagnosisLabelRes(
                    primaryType = "特秉质",
                    secondaryType = "兼阳虚质",
                    scoreText = "75分",
                    healthLevel = "亚健康"
                )
            ),
            diagnosisTime = "2025-09-10"
        ),
        InspectionItemRes(
            id = 2, diagnosisReport = DiagnosisReportRes(
                label = DiagnosisLabelRes(
                    primaryType = "特秉质",
                    secondaryType = "兼阳虚质",
                    scoreText = "75分",
                    healthLevel = "亚健康"
                )
            ),
            diagnosisTime = "2025-09-08"
        ),
        InspectionItemRes(
            id = 3, diagnosisReport = DiagnosisReportRes(
                label = DiagnosisLabelRes(
                    primaryType = "特秉质",
                    secondaryType = "兼阳虚质",
                    scoreText = "75分",
                    healthLevel = "亚健康"
                )
            ),
            diagnosisTime = "2025-09-06"
        ),
    )
    // With canLoadMore false the footer is empty and the load-more effect never calls onLoadMore.
    InspectionListScreen(
        list = demo,
        canLoadMore = false,
        isLoading = false,
        onBack = {},
        onLoadMore = {},
        onItemClick = {},
        onEmptyClick = {}
    )
}

@Preview(showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun PreviewInspectionList_Empty() {
    // An empty list takes the EmptyListPanel branch, so this preview shows the placeholder text
    // and the start button.
    InspectionListScreen(
        list = emptyList(),
        canLoadMore = false,
        isLoading = false,
        onBack = {},
        onLoadMore = {},
        onItemClick = {},
        onEmptyClick = {}
    )
}
