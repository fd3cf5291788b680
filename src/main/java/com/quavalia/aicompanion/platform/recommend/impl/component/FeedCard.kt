/*
 * Renders one full-screen feed page for a VOD item. The content type selects either a video layer
 * or an image carousel, and a bottom gradient, an info panel, a like/collect/comment bar and, for
 * articles, a detail button are stacked over it. For videos, VideoContent collects the
 * controller's StateFlows (first frame, error, playing, content version) and passes a ready URL
 * out through onPrepareVideo. It also feeds playback events into a VideoPlaybackTracker and uses
 * shouldHidePoster to decide when the cover may disappear. Cover visibility is keyed on contentId
 * plus contentVersion, so the cover returns whenever either changes. ArticleContent drops blank
 * image URLs, then falls back to the cover and finally to the title.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quavalia.aicompanion.platform.business.media.BizMediaPlayerController
import com.quavalia.aicompanion.platform.business.media.analytics.VideoPlaybackTracker
import com.quavalia.aicompanion.platform.business.media.compose.FeedVideoSurface
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodContentType
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage
import com.quavalia.aicompanion.platform.core.media.PlaybackState
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.recommend.impl.PlayUrlState
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 信息流卡片 —— 全屏展示一条 VOD 内容。
 *
 * 内容类型分发：
 * - VIDEO → 视频画面 + 封面层
 * - ARTICLE → 图片轮播
 *
 * 底部叠加渐变遮罩、信息面板（标签 / 标题 / 描述 / 来源）与右侧点赞收藏栏；
 * 文章类型额外显示"点击查看图文详情"按钮。
 */
@Composable
fun FeedCard(
    item: VodContentItem,
    controller: BizMediaPlayerController?,
    isActive: Boolean,
    playUrlState: PlayUrlState,
    onVideoEnded: () -> Unit,
    modifier: Modifier = Modifier,
    pageIndex: Int = 0,
    onRetry: () -> Unit = {},
    onPrepareVideo: (
        pageIndex: Int,
        controller: BizMediaPlayerController,
        url: String
    ) -> Unit = { _: Int, _: BizMediaPlayerController, _: String -> },
    // 点赞/收藏回调，参数为 contentId
    onLikeClick: (Long) -> Unit = {},
    onCollectClick: (Long) -> Unit = {},
    onCommentClick: () -> Unit = {},
    onArticleClick: () -> Unit = {},
) {
    // Box children draw in declaration order, later ones on top: content, then gradient, info
    // panel, action bar and article button. This keeps the gradient above the video but below all
    // text and controls.
    Box(modifier = modifier.fillMaxSize()) {
        // ── 底层内容（全屏） ────────────────────────────
        when (item.vodType) {
            // Only the video branch receives the controller, URL state and playback callbacks; the
            // article branch needs nothing but the item.
            VodContentType.VIDEO -> VideoContent(
                item = item,
                controller = controller,
                isActive = isActive,
                pageIndex = pageIndex,
                state = playUrlState,
                onVideoEnded = onVideoEnded,
                onRetry = onRetry,
                onPrepareVideo = onPrepareVideo,
            )
            VodContentType.ARTICLE -> ArticleContent(
                item = item
            )
        }

        // ── 底部渐变遮罩 ──────────────────────────
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(404.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Transparent, Color(0x6B000000))
                    )
                )
        )

        // ── 信息面板（左下角，右侧留出操作栏空间） ──────────────────────────
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 12.dp, end = 80.dp, bottom = 20.dp)
        ) {
            // weight(1f) gives the column the row width left after 12dp start and 80dp end
            // padding, which keeps long titles out of the action bar's lane.
            Column(modifier = Modifier.weight(1f)) {
                // 分类标签（半透明白底）
                item.categoryName?.takeIf { it.isNotBlank() }?.let { categoryName ->
                    Row(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.25f), shape = RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 1.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(com.quavalia.aicompanion.platform.R.drawable.ic_video_tag),
                            contentDescription = "video tag",
                            modifier = Modifier.size(14.dp)
                        )
                        Text(
                            text = categoryName,
                            color = Color.White,
                            fontSize = 14.sp,
                            maxLines = 1,
                            modifier = Modifier.padding(start = 2.dp)
                        )
                    }
                    // The spacer sits inside the let, so the 8dp gap appears only when the
                    // category tag is drawn.
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // 标题（最多 2 行）
                item.title?.takeIf { it.isNotBlank() }?.let { title ->
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }

                // 描述（仅视频）—— 超过 2 行时显示「展开」/「收起」入口
                val content = item.content
                // Copying item.content into a local val lets the isNullOrBlank check smart-cast it
                // to a non-null String for the Text below; articles never show a description here.
                if (item.vodType == VodContentType.VIDEO && !content.isNullOrBlank()) {
                    // 以 contentId 为 key，切换条目时重置展开状态
                    var expanded by remember(item.contentId) { mutableStateOf(false) }
                    // Records whether the 2-line clamp actually cut the text; it is reset together
                    // with expanded when contentId changes.
                    var overflow by remember(item.contentId) { mutableStateOf(false) }

                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = content,
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                        overflow = if (expanded) TextOverflow.Visible else TextOverflow.Ellipsis,
                        maxLines = if (expanded) Int.MAX_VALUE else 2,
                        onTextLayout = { layoutResult ->
                            if (!expanded) {
                                // The flag is measured only in the collapsed layout, where the
                                // 2-line limit applies. The expanded layout has no line limit, so
                                // its result cannot tell whether a toggle is needed.
                                overflow = layoutResult.hasVisualOverflow
                            }
                        },
                    )
                    // Example: a 3-line description clipped to 2 lines sets overflow, so "展开"
                    // appears; after a tap, expanded keeps the toggle visible as "收起". A 1-line
                    // description never shows the toggle.
                    if (overflow || expanded) {
                        Text(
                            text = if (expanded) "收起" else "展开",
                            color = Color.White.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                            modifier = Modifier.clickable { expanded = !expanded },
                        )
                    }
                }

                // 来源
                val userNickname = item.userNickname
                // The local val gives the same smart cast as above; the spacer and the source row
                // appear together or not at all.
                if (!userNickname.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(com.quavalia.aicompanion.platform.R.drawable.ic_video_source),
                            contentDescription = null,
                            modifier = Modifier.height(12.dp).width(12.dp),
                            contentScale = ContentScale.Fit
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "来源：$userNickname",
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }

        // ── 右侧点赞/收藏操作栏 ────────────────────────────
        val feedback = LocalHapticFeedback.current
        // Only a like triggers a LongPress haptic before calling back with contentId. Collect
        // calls back without haptics, and comment forwards onCommentClick unchanged. The 135dp
        // bottom padding lifts the bar above the info panel area.
        LikeCollectBar(
            liked = item.liked,
            collected = item.collected,
            likeCount = item.likeCount,
            collectCount = item.collectCount,
            onLike = {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onLikeClick(item.contentId)
            },
            onCollect = { onCollectClick(item.contentId) },
            onComment = onCommentClick,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 135.dp),
        )
        // Because padding comes before border, background and clickable, the 230dp gap lies
        // outside the pill. Only the 170×33dp area is outlined, filled and responds to taps.
        if (item.vodType == VodContentType.ARTICLE) {
            // ── 「点击查看图文详情」按钮（仅文章，底部居中） ──
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 230.dp)
                    .border(1.dp, Color(0xFFFEFEFE), shape = RoundedCornerShape(50))
                    .background(Color.White.copy(alpha = 0.3f), shape = RoundedCornerShape(50))
                    .clickable { onArticleClick() }
                    .size(width = 170.dp, height = 33.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "点击查看图文详情",
                    color = Color.White,
                    fontSize = 18.sp,
                )
            }
        }
    }
}

// ── 视频内容 ────────────────────────────
//   1. URL 就绪且有 controller → 视频画面 + 封面层（开始播放且首帧渲染后隐藏）
//   2. 否则 → 黑底封面；获取 URL 失败时显示"点击重试"
@Composable
private fun VideoContent(
    item: VodContentItem,
    controller: BizMediaPlayerController?,
    isActive: Boolean,
    pageIndex: Int,
    state: PlayUrlState,
    onVideoEnded: () -> Unit,
    onRetry: () -> Unit,
    onPrepareVideo: (
        pageIndex: Int,
        controller: BizMediaPlayerController,
        url: String
    ) -> Unit,
) {
    // controller 为 null 时用占位 Flow 收集状态
    val dummyFlow = remember { MutableStateFlow(false) }
    // A separate Long flow is needed for contentVersion. With a null controller, dummyFlow serves
    // all three Boolean states and stays false, so no error is shown and the cover is never
    // hidden.
    val dummyVer = remember { MutableStateFlow(0L) }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the flow's latest value.
    val firstFrameRendered by (controller?.firstFrameRendered ?: dummyFlow).collectAsStateWithLifecycle()
    val hasError by (controller?.hasError ?: dummyFlow).collectAsStateWithLifecycle()
    val isPlayingWithDefault by (controller?.isPlaying ?: dummyFlow).collectAsStateWithLifecycle()
    val contentVersion by (controller?.contentVersion ?: dummyVer).collectAsStateWithLifecycle()

    // 封面是否显示：contentId 或 contentVersion 变化时重置为显示
    val posterKey = item.contentId to contentVersion
    // True means the cover layer is shown. The pair key recreates the state as true for a new item
    // or a new contentVersion on the same item; for example, version 3 → 4 for contentId 42 brings
    // the cover back.
    var videoCoverReady by remember(posterKey) { mutableStateOf(true) }

    // 视频播放埋点跟踪器（按 contentId / contentVersion / controller 重建）
    val videoTracker = remember(item.contentId, contentVersion, controller) {
        // A tracker exists only with a controller, and a null title becomes "". Rebuilding on any
        // of the three keys lets the DisposableEffect below dispose the previous tracker.
        if (controller != null) VideoPlaybackTracker(
            item.contentId,
            item.title ?: "",
            null,
            controller,
            item.durationSeconds,
            PlatformSdk.logger,
        ) else null
    }

    // 首帧渲染 → 通知跟踪器
    LaunchedEffect(videoTracker) {
        // StateFlow deduplicates equal values, so onFirstFrameRendered fires once per false→true
        // change, or immediately if the frame was already rendered. Collection is cancelled when
        // the tracker key changes.
        controller?.firstFrameRendered?.collect { rendered ->
            if (rendered) videoTracker?.onFirstFrameRendered()
        }
    }
    // 播放状态变化 → 通知跟踪器
    LaunchedEffect(videoTracker) {
        controller?.let { ctrl ->
            var lastState: PlaybackState = ctrl.playbackState.value
            ctrl.playbackState.collect { newState ->
                videoTracker?.onPlaybackStateChanged(lastState, newState)
                lastState = newState
            }
        }
    }
    // 离开组合时释放跟踪器
    DisposableEffect(videoTracker) {
        // Runs for the old tracker whenever videoTracker is replaced, and when the card leaves
        // composition.
        onDispose { videoTracker?.onDispose() }
    }

    // readyUrl is null for every non-Ready state, which keeps the prepare effect below idle.
    val readyUrl = (state as? PlayUrlState.Ready)?.url

    val isReady = state is PlayUrlState.Ready

    // URL 就绪后交由外部准备播放
    LaunchedEffect(controller, readyUrl, pageIndex) {
        // Preparation runs again only when the controller, URL or pageIndex changes; ordinary
        // recomposition with the same keys does not prepare twice.
        if (controller != null && readyUrl != null) {
            onPrepareVideo(pageIndex, controller, readyUrl)
        }
    }

    // ── 封面显示判断：播放 / 首帧 / 错误状态变化时重新评估 ────────────────
    LaunchedEffect(isPlayingWithDefault, firstFrameRendered, hasError, posterKey) {
        // An error forces the cover back even after it was hidden. Having posterKey among the keys
        // re-evaluates the decision after a reset.
        if (hasError) {
            videoCoverReady = true
        } else if (shouldHidePoster(
                isPlayingWithDefault,
                firstFrameRendered,
                hasError
            )
        ) {
            // The 100ms wait is cancelled if any key changes first, and the cover then stays.
            // Example: playing and first frame both become true, no change follows within 100ms,
            // so the cover hides. Pausing later does not show the cover again; only an error or a
            // new posterKey does.
            delay(100)
            videoCoverReady = false
        }
    }

    val coverUrl = item.coverUrl

    // Both conditions are required. A Ready URL with a null controller falls to the else branch,
    // which shows the cover without a spinner or a retry prompt, since the state is not Failed.
    if (isReady && controller != null) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Inactive pages keep their surface composed but paused. onEnded notifies the tracker
            // before the external onVideoEnded callback.
            FeedVideoSurface(
                controller = controller,
                modifier = Modifier.fillMaxSize(),
                paused = !isActive,
                onEnded = {
                    videoTracker?.onPlaybackEnded()
                    onVideoEnded()
                },
            )

            // ── 封面层：黑底 + 封面图，加载中显示菊花，出错时显示重试 ─────────
            if (videoCoverReady) {
                // Declared after the surface, so the backdrop and cover sit on top of the video
                // until videoCoverReady turns false.
                Box(modifier = Modifier.fillMaxSize().background(PosterBackdropColor))
                if (!coverUrl.isNullOrBlank()) {
                    AppAsyncImage(
                        model = coverUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillWidth,
                    )
                }
                // 仅初始加载中；错误态另有可点击提示。
                if (!hasError && !isPlayingWithDefault) {
                    // The spinner shows only while the cover is visible, no error is set and
                    // playback has not started.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        AppLoadingIndicator(
                            color = Color.White.copy(alpha = 0.8f),
                            size = 30.dp,
                            strokeWidth = 2.dp
                        )
                    }
                }

                // ────────────── 播放错误重试 ──────────────
                if (hasError) {
                    // The retry target fills the whole card, so a tap anywhere on the errored
                    // cover calls onRetry.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable { onRetry() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "播放失败，点击重试",
                            color = Color.White.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        )
                    }
                }
            }
        }
    } else {
        // ── URL 未就绪 / 加载中：黑底 + 封面图 ──────────────────────────
        Box(modifier = Modifier.fillMaxSize()) {
            // This branch covers every non-Ready URL state and a missing controller; the black
            // backdrop fills areas that FillWidth leaves uncovered.
            Box(modifier = Modifier.fillMaxSize().background(PosterBackdropColor))

            if (!coverUrl.isNullOrBlank()) {
                AppAsyncImage(
                    model = coverUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth,
                )
            }

            // ── URL 获取失败 → 显示重试 ──────────
            if (state is PlayUrlState.Failed) {
                // Only the Failed state offers retry; other non-Ready states show just the cover.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { onRetry() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "播放失败，点击重试",
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Drawn beneath cover images in both branches of VideoContent.
 */
private val PosterBackdropColor = Color(0xFF000000)   // 封面层黑色底

/**
 * Returns true only when there is no error, playback is running and a first frame has rendered.
 * For example, (true, true, false) → true, (true, false, false) → false, and any call with
 * hasError true → false.
 */
internal fun shouldHidePoster(
    isPlaying: Boolean,
    firstFrameRendered: Boolean,
    hasError: Boolean,
): Boolean = if (hasError) false else isPlaying && firstFrameRendered

/**
 * Shows an article as a swipeable image pager with page dots, or a single cover, or its title when
 * neither exists.
 */
@Composable
private fun ArticleContent(
    item: VodContentItem,
) {
    // 过滤空白图片地址；有图时横向轮播，无图时退回封面或标题
    val images = item.images.filter { it.isNotBlank() }

    // The dark fill shows through the 8dp rounded corners and around images that FillWidth does
    // not stretch to full height.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF1C1C1E))) {
        if (images.isNotEmpty()) {
            // The pageCount lambda reads images.size, which is recomputed from item.images on each
            // recomposition.
            val pagerState = rememberPagerState(pageCount = { images.size })
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                AppAsyncImage(
                    model = images[page],
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.FillWidth,
                )
            }
            // 页码指示器（一页一个圆点，当前页高亮）
            if (images.size > 1) {
                // Dots appear only for two or more images, placed 70dp above the bottom edge.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 70.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Reading pagerState.currentPage during composition makes the dots recompose
                    // as the page changes, highlighting the current index.
                    repeat(images.size) { idx ->
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (idx == pagerState.currentPage) Color.White
                                    else Color.White.copy(alpha = 0.3f)
                                )
                        )
                    }
                }
            }
        } else {
            // 无图片时显示封面，封面也没有则居中显示标题
            val coverUrl = item.coverUrl
            // Unlike the pager images, the single cover uses Crop, so it fills the whole card and
            // the edges are trimmed.
            if (!coverUrl.isNullOrBlank()) {
                AppAsyncImage(
                    model = coverUrl,
                    contentDescription = item.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // A null title renders as an empty string, leaving only the dark background.
                Text(
                    text = item.title ?: "",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 16.sp,
                )
            }
        }
    }
}
