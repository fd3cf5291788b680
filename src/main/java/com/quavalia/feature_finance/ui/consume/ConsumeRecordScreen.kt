@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

/*
 * Renders a paged consumption-record list as a Compose screen driven by a ConsumeRecordViewModel.
 * It reads one uiState flow and sends tab picks, pull-to-refresh, retries, load-more and toast
 * acknowledgement back to the view model. The body picks one of four views from the state: a
 * loading view, an error view with retry, an empty view, or the list. The list puts every record
 * in one rounded card, with a footer that shows paging progress. Paging starts from a
 * scroll-derived flag combined with loading flags, so the view model's loadingMore and hasMore
 * fields stop duplicate requests.
 */
package com.quavalia.feature_finance.ui.consume

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

/**
 * Screen palette shared by the composables below; Divider is only used for the line drawn between
 * rows.
 */
private val PageBg = Color(0xFFF8F9FA)
private val Surface = Color.White
private val TextMain = Color(0xFF212529)
private val TextSecondary = Color(0xFF495057)
private val Primary = Color(0xFF3B5BDB)
private val Success = Color(0xFF2B8A3E)
private val Divider = Color(0xFFE9ECEF)

@Composable
fun ConsumeRecordScreen(
    viewModel: ConsumeRecordViewModel,
    onBack: () -> Unit,
) {
    // Every branch below reads from this single snapshot, so each state change recomposes the
    // whole screen.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // The indicator's spinning state comes from uiState.refreshing, not from this state object, so
    // the view model must clear refreshing when the reload finishes.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.refreshing,
        onRefresh = viewModel::onRefresh,
    )

    // Keyed on the message, so the effect reruns only when the value changes; consumeToast is
    // called after showing so the view model can reset it before an equal message is posted again.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }

    // True once the last visible item is within 3 items of the end of the list.
    val shouldLoadMore by remember {
        // When records are shown, the LazyColumn has only two items (card and footer), so
        // totalItemsCount - 3 is -1 and any index passes; with no layout yet, 0 >= -3 also holds,
        // so the real gating is in the effect below.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= layoutInfo.totalItemsCount - 3
        }
    }

    // records.size is a key so the effect runs again after each appended page; because
    // shouldLoadMore usually stays true, this keeps fetching pages while hasMore holds, no load
    // is in flight and the last load did not fail. refreshing is a key too, so paging resumes
    // once a refresh ends (loadMore skips while refreshing).
    LaunchedEffect(shouldLoadMore, uiState.loadingMore, uiState.hasMore, uiState.records.size, uiState.refreshing) {
        // The isNotEmpty check keeps paging from starting while the first page is still loading or
        // has failed.
        if (shouldLoadMore && !uiState.loadingMore && !uiState.loadMoreError && uiState.hasMore && uiState.records.isNotEmpty()) {
            viewModel.loadMore()
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(PageBg)) {
        FinanceNavbar(
            title = "消费记录",
            onBack = onBack,
            textColor = TextMain,
        )
        RecordTabs(
            selected = uiState.selectedTab,
            onSelect = viewModel::onTabSelected,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState),
        ) {
            // Branch order matters: loading wins over error, and both apply only with an empty
            // list, so a failed refresh with data already loaded keeps the list visible.
            when {
                uiState.initialLoading && uiState.records.isEmpty() -> {
                    RecordState(
                        message = "加载中...",
                        loading = true,
                    )
                }
                uiState.loadError && uiState.records.isEmpty() -> {
                    RecordState(
                        message = uiState.errorMessage.ifEmpty { "加载失败，请稍后重试" },
                        actionLabel = "重新加载",
                        onAction = viewModel::onRetry,
                    )
                }
                uiState.records.isEmpty() -> {
                    RecordState(message = "暂无消费记录")
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(16.dp),
                    ) {
                        // All records sit in one lazy item so they share one shadowed card; they
                        // are therefore composed together rather than lazily, one by one.
                        item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .shadow(2.dp, RoundedCornerShape(12.dp))
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Surface),
                            ) {
                                uiState.records.forEachIndexed { index, record ->
                                    RecordItem(
                                        ui = record,
                                        showDivider = index != uiState.records.lastIndex,
                                    )
                                }
                            }
                        }
                        item {
                            RecordFooter(
                                loading = uiState.loadingMore,
                                loadMoreError = uiState.loadMoreError,
                                hasMore = uiState.hasMore,
                                onLoadMore = viewModel::loadMore,
                            )
                        }
                    }
                }
            }
            // Declared after the content inside the Box, so it draws above the list at the top
            // centre.
            PullRefreshIndicator(
                refreshing = uiState.refreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Primary,
            )
        }
    }
}

@Composable
private fun RecordTabs(
    selected: CashFlowTab,
    onSelect: (CashFlowTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Surface),
    ) {
        // Tabs follow the enum's declaration order and split the width equally through weight(1f).
        CashFlowTab.entries.forEach { tab ->
            val isSelected = tab == selected
            // Remembered per loop position; passing indication = null removes the ripple on tab
            // taps.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) { onSelect(tab) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = tab.label,
                    fontSize = 17.sp,
                    lineHeight = 24.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                    color = if (isSelected) Primary else TextSecondary,
                )
                if (isSelected) {
                    // Underline for the selected tab, pinned 4dp above the bar's bottom edge; the
                    // 999dp radius gives fully rounded ends.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 4.dp)
                            .width(26.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Primary),
                    )
                }
            }
        }
    }
}

@Composable
private fun RecordItem(
    ui: CashFlowRowUi,
    showDivider: Boolean,
) {
    // Only the exact strings "in" and "out" get their own colours; any other type falls back to
    // the secondary colour.
    val amountColor = when (ui.type) {
        "in" -> Success
        "out" -> TextMain
        else -> TextSecondary
    }
    val dividerModifier = if (showDivider) {
        // Draws at size.height, the row's bottom edge, inset 20dp per side to match the row
        // padding: on a 360dp-wide row the line runs from x=20dp to x=340dp.
        Modifier.drawBehind {
            val startX = 20.dp.toPx()
            val endX = size.width - 20.dp.toPx()
            drawLine(
                color = Divider,
                start = Offset(startX, size.height),
                end = Offset(endX, size.height),
                strokeWidth = 1.dp.toPx(),
            )
        }
    } else {
        Modifier
    }

    // The divider modifier comes before padding, so drawBehind measures the full row including
    // padding and the line lands on the outer bottom edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(dividerModifier)
            .heightIn(min = 62.dp)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Title and time take the leftover width, so a long title ellipsizes instead of pushing
        // the amount off-screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = ui.title,
                fontSize = 15.sp,
                lineHeight = 21.sp,
                fontWeight = FontWeight.SemiBold,
                color = TextMain,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = ui.time,
                fontSize = 12.sp,
                lineHeight = 17.sp,
                color = TextSecondary,
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        // The amount is shown exactly as supplied; this composable does no number formatting.
        Text(
            text = ui.amount,
            fontSize = 16.sp,
            lineHeight = 22.sp,
            fontWeight = FontWeight.Bold,
            color = amountColor,
        )
    }
}

/**
 * Full-area placeholder used for the loading, error and empty states, with an optional spinner and
 * action button.
 */
@Composable
private fun RecordState(
    message: String,
    loading: Boolean = false,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = Primary,
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
        Text(
            text = message,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            color = TextSecondary,
        )
        // The action pill appears only when both label and callback are given; the loading and
        // empty states pass neither.
        if (actionLabel != null && onAction != null) {
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = actionLabel,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                color = Primary,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .border(1.dp, Primary, RoundedCornerShape(999.dp))
                    .clickable(onClick = onAction)
                    .padding(horizontal = 20.dp, vertical = 7.dp),
            )
        }
    }
}

/**
 * Footer under the card: loading text, a tap-to-retry prompt, or an end-of-list note.
 */
@Composable
private fun RecordFooter(
    loading: Boolean,
    loadMoreError: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
) {
    // Fixed height keeps the list from jumping when the footer switches between states.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Loading wins over error; when more pages remain and nothing is loading or failed, the
        // box stays empty but still takes up 44dp.
        when {
            loading -> {
                Text(
                    text = "加载中...",
                    fontSize = 12.sp,
                    color = TextSecondary,
                )
            }
            loadMoreError -> {
                // Remembered inside this branch, so it is recreated whenever the error branch
                // leaves and then re-enters composition.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = "加载失败，点击重试",
                    fontSize = 12.sp,
                    color = Primary,
                    modifier = Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) { onLoadMore() }
                        .padding(12.dp),
                )
            }
            !hasMore -> {
                Text(
                    text = "没有更多了",
                    fontSize = 12.sp,
                    color = TextSecondary,
                )
            }
        }
    }
}
