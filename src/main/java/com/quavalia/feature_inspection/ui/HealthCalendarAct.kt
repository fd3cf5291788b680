/*
 * Shows a vertically paged list of health-calendar cards backed by HealthCalendarViewModel, with a
 * back button, a chat bar that leaves for the main screen carrying the current card as JSON, and a
 * share button that renders an image and opens a preview dialog. The activity owns the view model
 * and hands it to HealthCalendarScreen. That screen collects the items, hasNext, isLoading and
 * ttsRunning flows and reports each new pager page through HealthCalendarPagerCollector.
 * RelativeLayoutScaffold places the pager between a title bar and a bottom chat bar using padding.
 * CalendarCardPage draws each card with an avatar ring overlapping its top edge. goChat reads
 * currentIndex from the view model rather than from the pager state.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.dialog.ShareImagePreviewDialog
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.model.HealthCalendarItem
import com.quavalia.feature_inspection.utils.HealthShareImageRenderer
import com.quavalia.feature_inspection.viewmodel.HealthCalendarViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.quavalia.commom.model.UserManager
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 健康日历独立页
 * 返回 → 关闭当前页
 * 聊天 → 跳MainAct，携带当前卡片内容
 * 分享 → 生成图片并弹出分享预览
 */
@Route(path = "/inspection/health_calendar_act")
class HealthCalendarAct : BaseComposeAct() {

    /**
     * Shared by the error collector, the composable screen and goChat; viewModels() keeps the same
     * instance across configuration changes.
     */
    private val viewModel: HealthCalendarViewModel by viewModels()

    /**
     * Steps run in this order: status bar tint, then the error toast collector, then the Compose
     * content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scaffold applies its background after statusBarsPadding, so the inset strip shows
        // the window colour; tinting it with the page background keeps the top edge one colour.
        window.statusBarColor = HealthCalendarSpec.pageBackground.toArgb()

        // Collection runs only while the activity is at least STARTED; it is paused, not
        // cancelled, when the activity stops.
        lifecycleScope.launchWhenStarted {
            viewModel.errorMessage.collectLatest { msg ->
                if (!msg.isNullOrEmpty()) {
                    // Null or empty messages are skipped, so a cleared error value shows nothing.
                    ToastUtil.showShort(msg)
                }
            }
        }

        // The three callbacks map screen actions to activity behaviour; share is launched on
        // lifecycleScope because rendering the image suspends, and that job is cancelled when the
        // activity is destroyed.
        setContent {
            HealthCalendarScreen(
                onBackClick = { finish() },
                onChatClick = { goChat() },
                onShareClick = { item ->
                    lifecycleScope.launch { share(item) }
                },
                viewModel = viewModel
            )
        }
    }

    /**
     * 跳转到MainAct聊天页，携带健康日历卡片+提示词
     */
    private fun goChat() {
        // Index and list are read once, so both refer to the same state for this click.
        val idx = viewModel.currentIndex
        val list = viewModel.items.value
        // Out-of-range guard: with 3 items and hasNext the pager has 4 pages, and an index of 3
        // returns here without navigating.
        if (list.size <= idx) return
        val item = list[idx]
        val promptText = item.ttsContent
        val bgUrl = item.cardImageUrl
        val promptMap = mapOf(
            "id" to item.id,
            "calendarDate" to item.calendarDate,
            "ttsContent" to promptText,
            "imageUrl" to bgUrl
        )
        // The JSON object has the four keys id, calendarDate, ttsContent and imageUrl; /main/act
        // receives it as the extraData string alongside returnType "healthCalendar".
        val jsonStr = Gson().toJson(promptMap)
        ARouterUtils.openActivity(
            "/main/act"
        ) {
            withString("returnType", "healthCalendar")
            withString("extraData", jsonStr)
        }
        // Finishing after navigation removes this page from the back stack, so leaving the chat
        // screen does not return here.
        finish()
    }

    /**
     * Runs on the main thread inside lifecycleScope; the loading dialog is hidden on both the
     * success and the failure path before anything else is shown.
     */
    private suspend fun share(item: HealthCalendarItem) {
        try {
            LoadingDialog.show(this@HealthCalendarAct, "生成图片中...")
            // Suspends while the card image at cardImageUrl is rendered into a bitmap; any
            // exception skips the preview and goes to the catch block.
            val shareBitmap = HealthShareImageRenderer.renderHealthCalendarToBitmapAsync(this@HealthCalendarAct, item.cardImageUrl)
            LoadingDialog.hide()

            // Light-mode preview of the rendered bitmap; both callbacks use the bitmap the dialog
            // passes in rather than capturing shareBitmap.
            val previewDialog = ShareImagePreviewDialog().apply {
                setDarkMode(false)
                setPreviewBitmap(shareBitmap)
                // If writing the bitmap to a file returns null, nothing is shared and no message
                // is shown.
                setOnSendToFriends { bmp ->
                    FileUtils.bitmapToFile(this@HealthCalendarAct, bmp)?.let { path ->
                        WeChatProvider.shareImagePath(path)
                    }
                }
                // The result of saveBitmapToAlbum is not checked, so the success toast follows
                // every call that does not throw.
                setOnSaveImage { bmp ->
                    FileUtils.saveBitmapToAlbum(this@HealthCalendarAct, bmp)
                    ToastUtil.showSuccess("保存成功")
                }
            }
            // The tag identifies the dialog in the fragment manager.
            previewDialog.show(supportFragmentManager, "ShareImagePreviewDialog")
        } catch (e: Exception) {
            // Hiding again here covers exceptions thrown before the hide on the success path; the
            // toast appends the exception message, which may be null.
            LoadingDialog.hide()
            ToastUtil.showShort("生成图片失败：${e.message}")
        }
    }
}

/**
 * Lays out the page like a relative layout: content fills the space between the bars through
 * padding, and the bars are drawn afterwards so they sit above it. Top padding is titleBarHeight +
 * pagerMarginTop + cardTopOverlayOffset; the screen passes -38dp, giving 56 + 8 - 38 = 26dp, so
 * cards start under the title bar and their avatar ring reaches into it. Bottom padding is 64 + 28
 * = 92dp.
 */
@Composable
private fun RelativeLayoutScaffold(
    onBackClick: () -> Unit,
    onChatClick: () -> Unit,
    titleBarHeight: Dp,
    bottomBarReserved: Dp,
    pagerMarginTop: Dp,
    pagerMarginBottom: Dp,
    cardTopOverlayOffset: Dp,
    background: Color,
    content: @Composable () -> Unit
) {
    // Insets are applied before the background, so the background covers only the area inside the
    // status and navigation bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .background(background)
    ) {
        // 中心内容（先给 Pager 预留标题/底栏空间）
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = titleBarHeight + pagerMarginTop + cardTopOverlayOffset, bottom = bottomBarReserved + pagerMarginBottom)
        ) {
            // Content is composed first, so the title and chat bars, added later in the same Box,
            // draw on top of it.
            content()
        }

        // 顶部标题栏（跨两侧全宽）
        TitleBar(
            onBackClick = onBackClick,
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .height(titleBarHeight)
        )

        // 底部对话栏（跨两侧全宽）
        Box(modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 10.dp)
            .fillMaxWidth()
        ) {
            // Total height is 10dp outer padding plus 8dp top and bottom padding plus the 58dp
            // button, 84dp, which fits inside the 92dp bottom reserve.
            BottomChatBar(onChatClick = onChatClick)
        }
    }
}

/**
 * Connects the view model to the pager: collected states drive the page count and each card, and
 * page changes flow back to the view model through HealthCalendarPagerCollector.
 */
@Composable
fun HealthCalendarScreen(
    onBackClick: () -> Unit,
    onChatClick: () -> Unit,
    onShareClick: (HealthCalendarItem) -> Unit,
    viewModel: HealthCalendarViewModel,
) {
    val items by viewModel.items.collectAsState()
    val hasNext by viewModel.hasNext.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // 还有下一页时多留一页作为加载尾页
    val pageCount = if (hasNext) items.size + 1 else items.size
    // pageCount is recomputed from items and hasNext on each recomposition; for example, 5 items
    // with hasNext true give 6 pages, and page 5 is the loading tail. When hasNext turns false the
    // tail page disappears.
    val pagerState = rememberPagerState(pageCount = { pageCount })

    // Keyed on pagerState, so this starts once and restarts only if a new pager state is created;
    // snapshotFlow emits the initial page and then each change, and distinctUntilChanged drops
    // repeats so each page is reported once per change.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(HealthCalendarPagerCollector(viewModel))
    }

    // Read outside the pager, so every composed page sees the same value.
    val ttsRunning by viewModel.ttsRunning.collectAsState()

    RelativeLayoutScaffold(
        onBackClick = onBackClick,
        onChatClick = onChatClick,
        titleBarHeight = HealthCalendarSpec.titleBarHeight,
        bottomBarReserved = HealthCalendarSpec.bottomBarReserved,
        pagerMarginTop = HealthCalendarSpec.pagerMarginTop,
        pagerMarginBottom = HealthCalendarSpec.pagerMarginBottom,
        cardTopOverlayOffset = -HealthCalendarSpec.cardTopOverlayOffset,
        background = HealthCalendarSpec.pageBackground
    ) {
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            if (page < items.size) {
                // The role is read during page composition rather than collected, so an avatar
                // change shows only when the page recomposes.
                val role = UserManager.role()
                val avatarUrl = role?.avatarUrl
                // Only the page equal to currentPage gets the breathing ring; neighbouring pages
                // that the pager also composes receive false.
                val shouldPlayBreath = ttsRunning && (pagerState.currentPage == page)
                CalendarCardPage(
                    item = items[page],
                    avatarUrl = avatarUrl,
                    ttsRunning = shouldPlayBreath,
                    onShareClick = onShareClick
                )
            } else {
                // Reached only for the index equal to items.size, which exists only while hasNext
                // is true.
                LoadingTailPage(isLoading = isLoading)
            }
        }
    }
}

/**
 * Back button only; the row starts 16dp from the left and 20dp from the top inside the fixed title
 * bar height.
 */
@Composable
private fun TitleBar(onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .padding(
                start = 16.dp,
                top = 20.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A half-transparent white circle behind the arrow keeps it visible over the avatar or the
        // page background.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.5f))
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回"
            )
        }
    }
}

/**
 * Avatar ring drawn over the card top. While ttsRunning, the ring alpha cycles between 0.4 and
 * 0.9, taking 600ms each way with reverse repeat; otherwise it stays at 0.6. The inner image or
 * placeholder is inset by the border width, so it sits inside the 3dp ring.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun CircleHeader(avatarUrl: String?, ttsRunning: Boolean, modifier: Modifier = Modifier) {
    // In preview tooling the Glide load is skipped and a dark translucent placeholder is drawn
    // instead.
    val inspectionMode = LocalInspectionMode.current
    // The infinite transition exists only inside this branch, so switching ttsRunning to false
    // drops it and the alpha returns to the constant.
    val breathingAlpha = if (ttsRunning) {
        val infinite = rememberInfiniteTransition(label = "circleHeaderBreathing")
        val a by infinite.animateFloat(
            initialValue = 0.4f,
            targetValue = 0.9f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 600, easing = FastOutSlowInEasing),
                repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
            ),
            label = "breathingAlpha"
        )
        a
    } else {
        0.6f
    }
    Box(
        modifier = modifier
            .border(
                width = HealthCalendarSpec.circleHeaderBorderWidth,
                color = Color.White.copy(alpha = breathingAlpha),
                shape = CircleShape
            )
            .clip(CircleShape)
    ) {
        // The same placeholder is used when the avatar URL is null or empty.
        if (inspectionMode || avatarUrl.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(HealthCalendarSpec.circleHeaderBorderWidth)
                    .clip(CircleShape)
                    .background(Color(0x33000000))
            )
        } else {
            GlideImage(
                model = avatarUrl,
                contentDescription = "头像",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(HealthCalendarSpec.circleHeaderBorderWidth)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.2f))
            )
        }
    }
}

/**
 * Each card has a blue date header, then a white body with a fixed title, a scrolling content and
 * source area, and a share button pinned at the bottom; the avatar ring is placed on top
 * afterwards.
 */
@Composable
private fun CalendarCardPage(item: HealthCalendarItem, avatarUrl: String?, ttsRunning: Boolean,  onShareClick: (HealthCalendarItem) -> Unit = {}) {
    // Avatar and card share this padded Box. The card starts 38dp down, so the 75dp avatar,
    // aligned at the top, overlaps the card by 37dp. With the screen's -38dp offset, the avatar
    // starts 26 + 8 = 34dp below the insets, inside the 56dp title bar, and the card top is at
    // 72dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Card(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxSize()
                .padding(start = 8.dp, top = HealthCalendarSpec.cardTopOverlayOffset, end = 8.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = HealthCalendarSpec.headerBlue
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp,
                pressedElevation = 3.dp,
                focusedElevation = 4.dp,
                hoveredElevation = 2.dp
            )
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 头部：日期区域（列表视图在非滚动时头部不参与滚动）
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))) {
                    // The 38dp top padding clears the 37dp of avatar that hangs into the card, so
                    // the date text starts just below the ring.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 38.dp, bottom = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = item.gregorianDate,
                            color = Color.White,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = item.weekday,
                            color = Color.White,
                            fontSize = 22.sp
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = item.lunarDate,
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 18.sp
                        )
                    }
                }
                // 内容区域：标题（非滚动内容头部）+ 出处（其下滚动）
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(
                            RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp
                            )
                        )
                        .background(Color.White)
                        .padding(horizontal = 8.dp)
                ) {
                    // The scrolling column below takes weight(1f), so it gets the height left
                    // after the title and the footer; long content scrolls while the share button
                    // stays at the card bottom.
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = item.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 16.dp,
                                    vertical = 12.dp
                                ),
                            color = Color.Black,
                            fontSize = 23.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(12.dp))

                        // 内容文字
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp)
                        ) {
                            Text(
                                text = item.content,
                                color = Color.Black,
                                fontSize = 19.sp,
                                letterSpacing = 0.8.sp,
                                lineHeight = 22.sp
                            )

                            Spacer(modifier = Modifier.height(28.dp))

                            // An empty source hides this line, but the spacers around it still
                            // apply.
                            if (item.source.isNotEmpty()) {
                                Text(
                                    text = "出处：${item.source}",
                                    color = Color(0xFF9AA4B2),
                                    fontSize = 16.sp
                                )
                            }

                            Spacer(modifier = Modifier.height(12.dp))
                        } // end content scroll column

                        // Footer: 分享按钮固定在卡片底部
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 25.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Passes this page's own item, so sharing uses the card the button
                            // belongs to, not the view model's current index.
                            Button(
                                onClick = { onShareClick(item) },
                                shape = RoundedCornerShape(24.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = HealthCalendarSpec.shareButtonBlue
                                )
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Send,
                                    contentDescription = "转发"
                                )
                            }
                        }
                    } // end header+actions column
                } // end content box
            } // end outer Column in Card
        } // end Card
        // 头像圆形头部（覆盖在卡片上方）
        CircleHeader(
            avatarUrl = avatarUrl,
            ttsRunning = ttsRunning,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(75.dp)
        )
    } // end outer Box
}

/**
 * Full-width white chat button on a transparent strip; a click runs the screen's onChatClick.
 */
@Composable
private fun BottomChatBar(onChatClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Button(
            onClick = onChatClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = HealthCalendarSpec.headerBlue,
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
                pressedElevation = 4.dp,
                focusedElevation = 2.dp,
                hoveredElevation = 2.dp,
                disabledElevation = 0.dp
            )
        ) {
            Text(
                text = "来和我聊聊吧~"
            )
        }
    }
}

/**
 * Shown as the extra last page; isLoading switches between a spinner with a loading label and an
 * end-of-list message.
 */
@Composable
internal fun LoadingTailPage(isLoading: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(HealthCalendarSpec.pageBackground),
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isLoading) {
                CircularProgressIndicator(color = HealthCalendarSpec.headerBlue)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "加载中...",
                    color = Color(0xFF6B7280),
                )
            } else {
                Text(
                    text = "没有更多内容了",
                    color = Color(0xFF6B7280),
                )
            }
        }
    }
}

// Preview helpers
@Preview(name = "HealthCalendar - CardPage", showBackground = true, showSystemUi = true, widthDp = 360, heightDp = 800)
@Composable
fun PreviewHealthCalendarRelativeLayout() {
    // The sample item is built positionally; the preview passes a null avatar and ttsRunning
    // false, so CircleHeader draws its placeholder with a steady ring.
    val item = HealthCalendarItem(
        1L,
        "2025-11-26",
        "周三三件事，福气翻倍来",
        "宜：①打扫阳台②浇花养心③约友喝茶\n忌：①别吃生冷②少刷手机③忌拖延办事",
        "",
        "《中国老黄历》",
        "2025年11月26日",
        "星期三",
        "农历寒月初七",
        "",
        ""
    )
    // 预览使用同一套布局
    RelativeLayoutScaffold(
        onBackClick = {},
        onChatClick = {},
        titleBarHeight = HealthCalendarSpec.titleBarHeight,
        bottomBarReserved = HealthCalendarSpec.bottomBarReserved,
        pagerMarginTop = HealthCalendarSpec.pagerMarginTop,
        pagerMarginBottom = HealthCalendarSpec.pagerMarginBottom,
        cardTopOverlayOffset = 0.dp,
        background = HealthCalendarSpec.previewBackground
    ) {
        // With a 0dp overlay offset the content top padding is 56 + 8 + 0 = 64dp instead of the
        // screen's 26dp, so here the card sits 38dp lower than on the device.
        val pagerState = rememberPagerState(pageCount = { 1 })
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) {
            // A one-page pager with no view model; the share button falls back to the default
            // no-op callback.
            CalendarCardPage(item = item, avatarUrl = null, ttsRunning = false)
        }
    }
}

@Preview(name = "HealthCalendar - LoadingTail", showBackground = true, showSystemUi = true, widthDp = 360, heightDp = 800)
@Composable
fun PreviewLoadingTailRelativeLayout() {
    // Uses the same -38dp offset as the real screen and shows the spinner branch of the tail page.
    RelativeLayoutScaffold(
        onBackClick = {},
        onChatClick = {},
        titleBarHeight = HealthCalendarSpec.titleBarHeight,
        bottomBarReserved = HealthCalendarSpec.bottomBarReserved,
        pagerMarginTop = HealthCalendarSpec.pagerMarginTop,
        pagerMarginBottom = HealthCalendarSpec.pagerMarginBottom,
        cardTopOverlayOffset = -HealthCalendarSpec.cardTopOverlayOffset,
        background = HealthCalendarSpec.previewBackground
    ) {
        LoadingTailPage(isLoading = true)
    }
}
