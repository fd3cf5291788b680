/*
 * Renders a two-page feed, recommend and mall, as a tab strip drawn over a horizontal pager, and
 * lays each page's items out as columns of cards. WalletFeedSection keeps its own selected page
 * apart from the pager's current page, so a tab click can animate the pager without the highlight
 * flickering. Clicks, drags, loss of visibility and a cancel hook handed to the parent all
 * coordinate through one shared interaction counter and a single motion job. A tab click, or a
 * swipe that settles on a new page while active, first awaits the suspend pin callback. Page
 * heights measured inside WalletFeedPanel flow back into the section so the pager grows to fit the
 * settled page, while each panel loads covers only once they are on screen and reports measured
 * image ratios back through its callback.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * scale is the Dp size of one design unit, and every dimension below is scale times a design
 * value; height minus 80 units is the minimum panel height. expandedFeedBottomDp caps how far down
 * the tab strip is pushed. open receives a null item from the see-more row, and image is passed to
 * each panel as its ratio reporter.
 */
@Composable
fun WalletFeedSection(
    scale: Dp,
    height: Dp,
    active: Boolean,
    onCancelReady: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    recommend: WalletFeedState,
    mall: WalletFeedState,
    expandedFeedBottomDp: Dp,
    retry: (String) -> Unit,
    open: (String, WalletFeedItem?, Long?) -> Unit,
    image: (String, String, String, Double?) -> Unit,
    pin: suspend () -> Unit,
) {
    // Exactly two pages: page 0 is recommend and page 1 is mall, matching the channel list used by
    // the tabs and the pager content.
    val pagerState = rememberPagerState(pageCount = { 2 })
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // selectedPage drives the tab highlight, the tab background asset and the indicator position,
    // and rememberSaveable keeps it across recreation.
    var selectedPage by rememberSaveable { mutableIntStateOf(0) }
    // While true, the currentPage collector stops copying the pager's page into selectedPage, so
    // the highlight stays on the clicked target for the whole animation.
    var switchingByClick by remember { mutableStateOf(false) }
    // At most one click motion or pin job is held here; each new click, drag, cancel, deactivation
    // or swipe-driven pin cancels the previous one before replacing it.
    var clickMotionJob by remember { mutableStateOf<Job?>(null) }
    // Bumped by every interaction that supersedes a click. A click job clears switchingByClick
    // only if the counter still equals the token it captured, so a job finishing after a newer
    // interaction never clears that interaction's state.
    var interactionVersion by remember { mutableIntStateOf(0) }
    // Copy of the last settled page seen by the settled-page collector. The click job waits on it
    // so the flag stays set until that collector has handled the target page, and so skips its own
    // pin call for that settle.
    var observedSettledPage by remember { mutableIntStateOf(pagerState.settledPage) }
    val coroutineScope = rememberCoroutineScope()
    // The long-running effects capture their lambdas once, so they read the latest pin callback
    // through this holder instead of the first one.
    val latestPin by rememberUpdatedState(pin)
    // 指示条位置跟随选中页做动画
    val indicatorOffset by animateFloatAsState(
        targetValue = selectedPage.toFloat(),
        animationSpec = tween(
            durationMillis = 180,
            easing = LinearOutSlowInEasing,
        ),
        label = "feedIndicator",
    )
    val density = LocalDensity.current
    // 每页内容的实测高度（像素），按页码记录
    val pageHeights = remember { mutableStateMapOf<Int, Int>() }

    // Converts a design size to sp. For example, scale 0.5.dp with size 30 gives 15.dp, which is
    // then turned into sp through the current density and its font scale.
    fun font(size: Int) = with(density) { (scale * size).toSp() }

    // 终止进行中的点击切换，并以当前页为准
    fun cancelPending() {
        // Same reset as a drag: outstanding tokens are invalidated, the job is stopped, and the
        // highlight snaps to the page the pager is actually on.
        interactionVersion++
        clickMotionJob?.cancel()
        switchingByClick = false
        selectedPage = pagerState.currentPage
    }

    // Hands cancelPending to the parent once. On disposal it swaps in a no-op, so the parent
    // cannot reach into a composition that has left.
    DisposableEffect(Unit) {
        onCancelReady { cancelPending() }
        onDispose { onCancelReady { } }
    }

    // 不可见时终止点击切换，并回到选中页
    LaunchedEffect(active) {
        // Unlike a drag, going inactive keeps selectedPage and moves the pager to it, so a click
        // interrupted mid-animation still ends on the tab the user chose.
        if (!active) {
            interactionVersion++
            clickMotionJob?.cancel()
            switchingByClick = false
            // scrollToPage jumps without animation, and the pager is already not user-scrollable
            // while inactive.
            pagerState.scrollToPage(selectedPage)
        }
    }

    // 面板高度至少填满视口剩余部分，内容更高时取稳定页的实测高度
    val panelHeight = maxOf(
        height - scale * 80,
        with(density) { (pageHeights[pagerState.settledPage] ?: 0).toDp() },
    )

    // 用户开始拖动时，放弃点击切换
    LaunchedEffect(isDragged) {
        // A drag adopts whatever page the pager is on and ends click mode, so both collectors
        // resume normal tracking.
        if (isDragged) {
            interactionVersion++
            clickMotionJob?.cancel()
            switchingByClick = false
            selectedPage = pagerState.currentPage
        }
    }

    // 点击切换过程中忽略翻页途经的中间页
    LaunchedEffect(pagerState, active) {
        // Restarted whenever active changes. currentPage flips partway through a click animation,
        // and skipping it while switchingByClick keeps the highlight on the target instead of
        // jumping.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (!switchingByClick) {
                selectedPage = page
            }
        }
    }
    // Pins after a swipe settles on a different page. The first emission is the page already
    // settled, so changed is false and nothing runs on start or on an active change. Click-driven
    // settles are skipped because the click job already awaited pin before animating.
    LaunchedEffect(pagerState, active) {
        var lastSettledPage = pagerState.settledPage
        snapshotFlow { pagerState.settledPage }.collect { settledPage ->
            val changed = lastSettledPage != settledPage
            lastSettledPage = settledPage
            // Updated even when nothing is pinned, because a click job waiting on
            // observedSettledPage is released only by this write.
            observedSettledPage = settledPage
            if (changed && active && !switchingByClick) {
                clickMotionJob?.cancel()
                clickMotionJob = coroutineScope.launch { latestPin() }
            }
        }
    }

    // Total height is the 80-unit tab strip plus panelHeight. With scale 0.5.dp and height 700.dp
    // the panel floor is 660.dp; a settled page measured at 1500px on density 2 (750.dp) raises
    // the panel to 750.dp, making the box 790.dp. An unmeasured page counts as 0, so the floor
    // applies.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(scale * 80 + panelHeight)
            .testTag("wallet-feed"),
        contentAlignment = Alignment.TopStart,
    ) {
        // The tab strip is drawn above the pager through zIndex and pushed down by
        // min(expandedFeedBottomDp, panelHeight). Since it is 80 units tall and the box is 80
        // units plus panelHeight, that cap keeps the strip inside the box.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(scale * 80)
                .offset(y = minOf(expandedFeedBottomDp, panelHeight))
                .zIndex(2f)
                .selectableGroup()
                .testTag("wallet-feed-tabs"),
        ) {
            // Indexed by selectedPage to pick the tab background asset, so the background switches
            // at once on a click while the indicator is still animating.
            val channels = listOf("recommend", "mall")
            FinanceAssetImage(
                "mine/home/feed-tabs-two-${channels[selectedPage]}.svg",
                Modifier.fillMaxSize(),
                ContentScale.FillBounds,
            )
            Row(Modifier.fillMaxSize()) {
                listOf("推荐", "商城").forEachIndexed { index, label ->
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .testTag("wallet-feed-tab-$index")
                            .selectable(
                                selected = selectedPage == index,
                                enabled = active,
                                role = Role.Tab,
                            ) {
                                // Order matters: the old job is cancelled and the counter bumped
                                // before the token is read, so this job holds the newest token.
                                clickMotionJob?.cancel()
                                interactionVersion++
                                val token = interactionVersion
                                selectedPage = index
                                switchingByClick = true
                                clickMotionJob = coroutineScope.launch {
                                    // Pin completes before the page animation starts, and a
                                    // cancellation during pin stops the switch before the pager
                                    // moves.
                                    latestPin()
                                    pagerState.animateScrollToPage(index)
                                    // Keep the flag until the settled-page collector has seen the target page.
                                    snapshotFlow { observedSettledPage }.first { it == index }
                                    // If a drag, deactivation, cancel hook or later click happened
                                    // meanwhile, the counter has moved on and the flag is left to
                                    // that interaction.
                                    if (interactionVersion == token) {
                                        switchingByClick = false
                                    }
                                }
                            }
                            .padding(bottom = scale * 4),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        WalletText(
                            label,
                            font(30),
                            Color(0xFF333333),
                            if (selectedPage == index) 600 else 400,
                            font(40),
                        )
                        if (channels[index] == "takeout") {
                            Spacer(Modifier.width(scale * 8))
                            WalletText(
                                "到家",
                                font(24),
                                Color.White,
                                600,
                                font(30),
                                Modifier
                                    .background(Color(0xFFFF6500), RoundedCornerShape(scale * 8))
                                    .padding(horizontal = scale * 6),
                            )
                        }
                    }
                }
            }
            // The indicator slot is half the width and slides half the width per page. With
            // maxWidth 360.dp and the animation at 0.5, the slot is offset 90.dp, and the 30 by 6
            // unit bar is centred in it.
            Box(
                modifier = Modifier
                    .offset(x = maxWidth / 2 * indicatorOffset)
                    .width(maxWidth / 2)
                    .align(Alignment.BottomStart)
                    .padding(bottom = scale * 12),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    Modifier
                        .size(scale * 30, scale * 6)
                        .walletShadow(scale * 5, scale * 3, scale * 5, Color(0xFF0064FF).copy(alpha = 0.2f))
                        .background(
                            Brush.horizontalGradient(listOf(Color(0xFF219CFF), Color(0xFF0064FF))),
                            RoundedCornerShape(topStart = scale * 5, topEnd = scale * 5),
                        ),
                )
            }
        }
        // beyondViewportPageCount 1 keeps the off-screen page composed, so both pages report a
        // height into pageHeights; user swiping is turned off while inactive.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .padding(top = scale * 80)
                .fillMaxWidth()
                .height(panelHeight)
                .testTag("wallet-feed-pager"),
            beyondViewportPageCount = 1,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = active,
        ) { page ->
            val channel = if (page == 0) "recommend" else "mall"
            val state = if (page == 0) recommend else mall
            // wrapContentHeight with unbounded true lets the panel measure its full natural height
            // even when that exceeds the pager's height. onSizeChanged therefore records the real
            // content height, which feeds panelHeight and grows the pager on the next pass.
            WalletFeedPanel(
                channel = channel,
                state = state,
                scale = scale,
                active = active,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.Top, unbounded = true)
                    .onSizeChanged { size ->
                        pageHeights[page] = size.height
                    }
                    .testTag("wallet-feed-panel-$page"),
                retry = retry,
                open = open,
                reportRatio = image,
            )
        }
    }
}

/**
 * Draws one channel. It shows a status line for the loading, error or empty state, the item cards
 * split into the columns returned by state.columns(), and a see-more row when state.hasMore is
 * set.
 */
@Composable
private fun WalletFeedPanel(
    channel: String,
    state: WalletFeedState,
    scale: Dp,
    active: Boolean,
    modifier: Modifier,
    retry: (String) -> Unit,
    open: (String, WalletFeedItem?, Long?) -> Unit,
    reportRatio: (String, String, String, Double?) -> Unit,
) {
    val density = LocalDensity.current
    // The root view's width and height bound the visibility test that gates cover loading.
    val view = LocalView.current

    fun font(size: Int) = with(density) { (scale * size).toSp() }

    // 加载、错误和空态的提示文案；出错时可点击重试
    val status = when {
        // Loading shows text only when no items exist yet; with items present, status stays empty
        // and the cards remain visible during loading.
        state.loading && state.items.isEmpty() -> "加载中…"
        // Any error takes precedence over existing items, and the card grid below is hidden while
        // it is set.
        state.error.isNotEmpty() -> state.error
        // Reached only when not loading and there is no error; the wording depends on the channel.
        state.items.isEmpty() -> if (channel == "recommend") "暂无推荐内容" else "暂无推荐商品"
        else -> ""
    }
    Column(modifier = modifier) {
        if (status.isNotEmpty()) {
            // A tap retries only when an error is shown and the section is active; taps on the
            // loading and empty texts do nothing.
            WalletText(
                text = status,
                fontPx = font(26),
                colorValue = Color(0xFF8591A2),
                lineHeightPx = font(40),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = active && state.error.isNotEmpty()) { retry(channel) }
                    .padding(horizontal = scale * 24, vertical = scale * 100),
                textAlign = TextAlign.Center,
            )
        }
        // Cards show when there is no error and either loading has finished or items already
        // exist. With no items and no error, the grid renders empty under the empty-state text.
        if (state.error.isEmpty() && (!state.loading || state.items.isNotEmpty())) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = scale * 20, top = scale * 20, end = scale * 20),
                horizontalArrangement = Arrangement.spacedBy(scale * 18),
                verticalAlignment = Alignment.Top,
            ) {
                // Each column gets equal weight, so the width splits evenly whatever number of
                // columns is returned.
                state.columns().forEach { column ->
                    Column(Modifier.weight(1f)) {
                        // key(item.id) ties each card's state to the item rather than its
                        // position. remember keyed by cover resets imageReady to false when the
                        // cover changes, so a new cover waits for visibility again.
                        column.forEach { item ->
                            key(item.id) {
                                // 图片区域进入屏幕后才开始加载封面
                                var imageReady by remember(item.cover) { mutableStateOf(false) }
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = scale * 18)
                                        .clip(RoundedCornerShape(scale * 20))
                                        .background(Color.White)
                                        .clickable(enabled = active && !state.loading) {
                                            // Card taps are ignored while loading or inactive; the
                                            // tapped item and the state's channel id go to open.
                                            open(channel, item, state.channelId)
                                        },
                                ) {
                                    // Media height is fixed at item.mediaHeight design units, so
                                    // the card's height does not depend on when or whether the
                                    // image loads.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(item.mediaHeight * scale)
                                            .background(Color(0xFFE8EDF4))
                                            .onGloballyPositioned { coordinates ->
                                                val bounds = coordinates.boundsInRoot()
                                                // The box counts as visible once it overlaps the
                                                // root view's area and has a non-zero height. The
                                                // flag is never set back to false, so a cover
                                                // scrolled away keeps its image.
                                                if (bounds.bottom > 0f && bounds.top < view.height &&
                                                    bounds.right > 0f && bounds.left < view.width &&
                                                    bounds.height > 0f
                                                ) {
                                                    imageReady = true
                                                }
                                            },
                                        contentAlignment = Alignment.TopStart,
                                    ) {
                                        // An empty cover shows placeholder text and never starts a
                                        // load.
                                        if (item.cover.isEmpty()) {
                                            WalletText(
                                                "暂无图片",
                                                font(24),
                                                Color(0xFF9AA5B5),
                                                modifier = Modifier.align(Alignment.Center),
                                            )
                                        } else if (imageReady) {
                                            // Composed only once imageReady is true, so the
                                            // request starts after the box has been on screen; a
                                            // failed load reports a null ratio.
                                            AsyncImage(
                                                model = item.cover,
                                                contentDescription = null,
                                                modifier = Modifier.fillMaxSize(),
                                                onSuccess = { success ->
                                                    val drawable = success.result.drawable
                                                    val ratio = WalletFeedState.ratio(
                                                        drawable.intrinsicWidth,
                                                        drawable.intrinsicHeight,
                                                    )
                                                    if (abs(ratio - item.ratio) > 0.001) {
                                                        // A ratio within 0.001 of the stored one is not
                                                        // reported, so an unchanged value is not sent again
                                                        // on each load. For example, a stored 0.75 and a
                                                        // measured 0.7504 is skipped, while 0.76 is
                                                        // reported.
                                                        reportRatio(channel, item.id, item.cover, ratio)
                                                    }
                                                },
                                                onError = { reportRatio(channel, item.id, item.cover, null) },
                                                contentScale = ContentScale.Crop,
                                            )
                                        }
                                        // Play badge only for recommend items flagged as video,
                                        // drawn in the top-end corner over the cover.
                                        if (channel == "recommend" && item.video) {
                                            Canvas(
                                                Modifier
                                                    .padding(top = scale * 16, end = scale * 16)
                                                    .size(scale * 44)
                                                    .align(Alignment.TopEnd)
                                                    .background(Color.Black.copy(alpha = 0.35f), RoundedCornerShape(50)),
                                            ) {
                                                // 播放三角形，按 44 格坐标绘制
                                                val cell = size.width / 44
                                                // cell is one 44th of the canvas width. At 88px,
                                                // cell is 2 and the points are (34,24), (64,44) and
                                                // (34,64), a triangle pointing right and centred
                                                // vertically.
                                                val play = Path().apply {
                                                    moveTo(17 * cell, 12 * cell)
                                                    lineTo(32 * cell, 22 * cell)
                                                    lineTo(17 * cell, 32 * cell)
                                                    close()
                                                }
                                                drawPath(play, Color.White)
                                            }
                                        }
                                    }
                                    Column(Modifier.padding(scale * 16, scale * 18, scale * 16, scale * 20)) {
                                        // The title is capped at two lines with an ellipsis.
                                        // Centred line-height alignment with no trimming, and no
                                        // font padding, keep the text in its 38-unit line box.
                                        Text(
                                            text = item.title,
                                            modifier = Modifier.fillMaxWidth(),
                                            color = Color(0xFF202733),
                                            fontSize = font(28),
                                            lineHeight = font(38),
                                            style = TextStyle(
                                                lineHeightStyle = LineHeightStyle(
                                                    LineHeightStyle.Alignment.Center,
                                                    LineHeightStyle.Trim.None,
                                                ),
                                                platformStyle = PlatformTextStyle(
                                                    includeFontPadding = false,
                                                ),
                                            ),
                                            maxLines = 2,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(top = scale * 14)
                                                .heightIn(min = scale * 38),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(scale * 8),
                                        ) {
                                            // Recommend cards show author and likes; mall cards
                                            // show price and sales.
                                            if (channel == "recommend") {
                                                WalletText(
                                                    text = item.author,
                                                    fontPx = font(22),
                                                    colorValue = Color(0xFF8591A2),
                                                    lineHeightPx = font(32),
                                                    modifier = Modifier.weight(1f),
                                                )
                                                // Zero or fewer likes hides the count entirely.
                                                if (item.likes > 0) {
                                                    WalletText("${item.likes}赞", font(22), Color(0xFF8591A2), lineHeightPx = font(32))
                                                }
                                            } else {
                                                Text(buildAnnotatedString {
                                                    // The smaller currency sign is added only for a real
                                                    // price; an empty price shows the placeholder text
                                                    // alone, with no sign.
                                                    if (item.price.isNotEmpty()) {
                                                        withStyle(
                                                            SpanStyle(
                                                                fontSize = font(22),
                                                                letterSpacing = font(3),
                                                            ),
                                                        ) {
                                                            append("¥")
                                                        }
                                                    }
                                                    append(item.price.ifEmpty { "价格待确认" })
                                                }, Modifier.weight(1f), color = Color(0xFFF05A31), fontSize = font(32), fontWeight = FontWeight.SemiBold, lineHeight = font(38), overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(
                                                    lineHeightStyle = LineHeightStyle(
                                                        LineHeightStyle.Alignment.Center,
                                                        LineHeightStyle.Trim.None,
                                                    ),
                                                    platformStyle = PlatformTextStyle(
                                                        includeFontPadding = false,
                                                    ),
                                                ))
                                                // The sales count appears only when it is above
                                                // zero.
                                                if (item.sales > 0) {
                                                    WalletText("已售${item.sales}", font(22), Color(0xFF8591A2), lineHeightPx = font(32))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The see-more row calls open with a null item and the state's channel id, and ignores
            // taps while loading or inactive.
            if (state.hasMore) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = active && !state.loading) { open(channel, null, state.channelId) }
                        .padding(top = scale * 32, bottom = scale * 40),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    WalletText("查看更多", font(26), Color(0xFF6D7B8F), lineHeightPx = font(40))
                    Spacer(Modifier.width(scale * 10))
                    FinanceAssetImage("mine/home/feed-more-arrow.svg", Modifier.size(scale * 24))
                }
            }
        }
    }
}
