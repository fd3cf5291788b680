/*
 * Shows a diet history screen inside an activity and hands photo capture off to the main activity.
 * The activity collects HealthDietViewModel's uiState, shows or hides a loading dialog from
 * isLoading, and passes the state plus three callbacks into HealthDietScreen. The screen shows
 * either an empty view with a photo button or a LazyColumn of preference, attention and record
 * cards. It asks the view model for the next page when the user scrolls near the end. Preference
 * and attention cards share BaseDietInfoCard, which bolds every tag occurrence in the description
 * through buildAnnotatedDescription.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ext.gson
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.ui.fragment.CameraLauncherFragment
import com.quavalia.feature_inspection.viewmodel.HealthDietViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.google.accompanist.flowlayout.FlowRow
import com.quavalia.feature_inspection.R
import com.quavalia.feature_inspection.model.CalorieBurnOption
import com.quavalia.feature_inspection.model.DietAttention
import com.quavalia.feature_inspection.model.DietPreference
import com.quavalia.feature_inspection.model.DietRecord
import com.quavalia.feature_inspection.model.IDietListItem
import com.quavalia.feature_inspection.viewmodel.HealthDietUiState

/**
 * ARouter opens this activity by this path, so callers that navigate here depend on the string
 * staying unchanged.
 */
@Route(path = "/inspection/diet_history_act")
class HealthDietAct : BaseComposeAct() {

    /**
     * The view model is scoped to this activity through the viewModels() delegate, so uiState
     * survives configuration changes and is not reloaded on rotation.
     */
    private val vm: HealthDietViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState turns the view model's state flow into Compose state, so every new
            // emission recomposes the whole screen below.
            val uiState by vm.uiState.collectAsState()

            // The effect is keyed only on isLoading, so it restarts only when that flag flips and
            // not on other state changes such as isLoadingMore. A true value shows the shared
            // loading dialog over this activity, and a false value hides it.
            LaunchedEffect(uiState.isLoading) {
                if (uiState.isLoading) {
                    LoadingDialog.show(this@HealthDietAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // The three lambdas are positional and map in order to onLoadMore, onBack and
            // onTakePhotoClick.
            HealthDietScreen(
                uiState,
                { vm.loadMore() },
                { finish() },
                {
                    // 拍照记录饮食入口
                    CameraLauncherFragment.launch(
                        supportFragmentManager,
                        "请对准您的饮食\n轻点屏幕下方的大蓝点进行拍照\n我帮您识别热量和营养",
                        "轻点屏幕下方的大蓝点进行提交"
                    ) { imgUrl ->
                        if (imgUrl != null) {
                            // Gson serializes the single-entry map into a JSON object with only a
                            // type key, and this JSON travels as the extraData part of the route
                            // URL.
                            val jsonStr = gson.toJson(
                                mapOf(
                                    "type" to "food-recognize",
                                )
                            )
                            // The captured image URL is appended as a second query parameter after
                            // the JSON. Both values are concatenated into the URL exactly as they
                            // arrive.
                            var url = "quavalia://session?extraData=$jsonStr"
                            url += "&imgUrl=$imgUrl"
                            // Opens the main activity with the assembled route URL and the health
                            // tab as its target, so that activity continues the recognition flow
                            // with the image.
                            ARouterUtils.openActivity("/main/act") {
                                withString("routeUrl", url)
                                withString("extra_target_tab_name", "health")
                            }
                            // Finishing removes this screen from the back stack after the
                            // hand-off. When the camera returns a null URL, none of this runs and
                            // the user stays on this screen.
                            finish()
                        }
                    }
                }
            )
        }
    }
}

/**
 * 健康饮食
 */
@Composable
private fun HealthDietScreen(
    state: HealthDietUiState,
    onLoadMore: () -> Unit,
    onBack: () -> Unit,
    onTakePhotoClick: () -> Unit
) {
    // The Scaffold supplies the white top bar, whose back icon calls onBack, and the light-blue
    // page background. Its content padding keeps the list below the bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("健康饮食", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_back),
                            contentDescription = "返回",
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.White
                )
            )
        },
        containerColor = Color(0xFFEFF9FD)
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The empty view needs both an empty list and no running load. During the first load
            // the list branch still renders, showing an empty LazyColumn beneath the loading
            // dialog.
            if (state.list.isEmpty() && !state.isLoading) {
                // 空状态
                EmptyDietView(onTakePhotoClick)
            } else {
                // 列表状态
                val listState = rememberLazyListState()
                // The value is derived from listState.layoutInfo, so it is recalculated as the
                // user scrolls. It is true when the last visible index is within two of the end.
                // For example, with 10 items and last visible index 8, 8 >= 10 - 2 holds. With no
                // items, the missing index falls back to 0 and 0 >= -2, so only the paging and
                // loading flags decide.
                val shouldLoadMore by derivedStateOf {
                    val layoutInfo = listState.layoutInfo
                    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                    val totalItemsCount = layoutInfo.totalItemsCount

                    val isLastItemVisible = (lastVisibleItem?.index ?: 0) >= totalItemsCount - 2
                    isLastItemVisible && state.hasNextPage && !state.isLoadingMore && !state.isLoading
                }

                // Keying on the boolean makes onLoadMore fire once for each change from false to
                // true, not on every scroll frame, while a load is in progress.
                LaunchedEffect(shouldLoadMore) {
                    if (shouldLoadMore) {
                        // 触发加载更多逻辑
                        onLoadMore()
                    }
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keys must be unique within a LazyColumn. The fixed preference and attention
                    // keys therefore allow at most one item of each type in state.list, while
                    // records are told apart by their id.
                    items(
                        items = state.list,
                        key = { item ->
                            when (item) {
                                is DietPreference -> "preference" // 使用固定ID确保只有一个
                                is DietAttention -> "attention"   // 使用固定ID确保只有一个
                                is DietRecord -> "history_${item.id}" // 历史记录使用业务ID
                                else -> "unknown_${item.hashCode()}" // 其他类型使用哈希码
                            }
                        }
                    ) { item ->
                        when (item) {
                            is DietPreference -> DietPreferenceCard(item)
                            is DietAttention -> DietAttentionCard(item)
                            is DietRecord -> DietHistoryCard(item)
                            else -> throw IllegalStateException("Unknown item type: ${item::class.java}")
                        }
                    }
                    // 加载更多状态
                    if (state.isLoadingMore) {
                        // The spinner row is appended after all data items with its own fixed key,
                        // and it appears only while isLoadingMore is true.
                        item(key = "loading_indicator") {
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Centers two lines of grey prompt text above a blue button, and the button runs the same photo
 * callback that the activity passes in.
 */
@Composable
fun EmptyDietView(onTakePhotoClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "您还没有给我看过您的饮食",
            color = Color.Gray,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "拍个照,我来帮您看看营养分布",
            color = Color.Gray,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(24.dp))
        Button(
            onClick = onTakePhotoClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF007AFF),
                contentColor = Color.White
            )
        ) {
            Text(text = "拍照")
        }
    }
}

// 渐变背景的胶囊标签
@Composable
fun GradientPillTag(
    text: String,
    textColor: Color,
    startColor: Color, // 渐变起始色
    endColor: Color,   // 渐变结束色
    showDot: Boolean = true,
    textSize: TextUnit = 14.sp,
    modifier: Modifier = Modifier
) {
    // The modifier order matters. The shadow is drawn before clip so it is not clipped away, and
    // the gradient is painted after clip so it takes the rounded shape. Padding comes last so it
    // falls inside the coloured area. RoundedCornerShape(50) means 50 percent corners, which gives
    // fully round ends.
    Box(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(50),
                spotColor = startColor.copy(alpha = 0.3f)
            )
            .clip(RoundedCornerShape(50))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(startColor, endColor)
                )
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The optional leading dot uses textColor, so it always matches the label colour.
            if (showDot) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .background(textColor, CircleShape)
                )
            }
            Text(
                text = text,
                color = textColor,
                fontSize = textSize
            )
        }
    }
}


/**
 * Draws a full-width strip 2 dp high with a horizontal gradient, which BaseDietInfoCard uses as
 * the coloured header line of a card.
 */
@Composable
fun FullWidthGradientBox(
    startColor: Color,
    endColor: Color
) {
    val gradient = Brush.horizontalGradient(
        colors = listOf(startColor, endColor)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(2.dp)
            .background(gradient)
    )
}

/**
 * Bolds every case-insensitive occurrence of any tag in the description and leaves the rest plain.
 * Regex.escape makes each tag match literally, so characters like '.' or '+' are not treated as
 * patterns. The matches from all tags are gathered, sorted by start index, merged when they
 * overlap or touch, and then emitted as alternating plain and bold segments.
 */
private fun buildAnnotatedDescription(description: String, tags: List<String>): AnnotatedString {
    return buildAnnotatedString {
        // With no tags there is nothing to highlight, and the description is appended unchanged.
        if (tags.isEmpty()) {
            append(description)
        } else {
            // 1. 查找所有匹配的范围 (忽略大小写)
            val matchedRanges = tags.flatMap { tag ->
                // 使用正则表达式查找所有匹配项，忽略大小写
                Regex(Regex.escape(tag), RegexOption.IGNORE_CASE)
                    .findAll(description)
                    .map { it.range }
            }.sortedWith(compareBy { it.first }) // 2. 按起始位置排序

            // 3. 合并重叠或相邻的范围
            val mergedRanges = mutableListOf<IntRange>()
            // When no tag occurs in the text, mergedRanges stays empty and the whole description
            // is added by the tail step below.
            if (matchedRanges.isNotEmpty()) {
                var currentRange = matchedRanges.first()

                // Trace for description "abcdef" with tags "bc", "cd" and "e": the sorted ranges
                // are 1..2, 2..3 and 4..4. Since 2 <= 3, the first two merge into 1..3. Since 4 <=
                // 3 + 1, adjacent ranges also merge, giving 1..4. The output is "a", then bold
                // "bcde", then "f".
                for (i in 1 until matchedRanges.size) {
                    val nextRange = matchedRanges[i]
                    // 如果范围重叠或紧邻
                    if (nextRange.first <= currentRange.last + 1) {
                        // 合并范围
                        currentRange = IntRange(
                            currentRange.first,
                            maxOf(currentRange.last, nextRange.last)
                        )
                    } else {
                        // 不重叠，添加上一个范围
                        mergedRanges.add(currentRange)
                        // The finished range is stored only once a gap appears, and the next range
                        // becomes the new one under construction.
                        currentRange = nextRange
                    }
                }
                // The loop only stores a range when a gap follows it, so the last range under
                // construction has to be added here.
                mergedRanges.add(currentRange) // 添加最后一个范围
            }

            // 4. 构建 AnnotatedString
            var lastEnd = 0
            // lastEnd is the first index of the description not yet appended. Because the merged
            // ranges are sorted and separated by gaps, each plain segment runs from lastEnd to the
            // start of the next bold range.
            for (range in mergedRanges) {
                // This skips the plain append when a bold range starts exactly at lastEnd, for
                // example when a tag matches at index 0.
                if (range.first > lastEnd) {
                    append(description.substring(startIndex = lastEnd, endIndex = range.first))
                }

                // 加粗匹配的段落
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    // 使用 endIndex = ... + 1 的逻辑来获取匹配的 substring
                    append(description.substring(range.first, range.last + 1))
                }
                // lastEnd 设置为匹配范围的末尾之后
                lastEnd = range.last + 1
            }

            // 5. 添加剩余的未匹配文本
            if (lastEnd < description.length) {
                // Appends the plain text that follows the last bold range. This step is skipped
                // when a match reaches the final character.
                append(description.substring(startIndex = lastEnd)) // substring(startIndex = ...) 代表提取到末尾
            }
        }
    }
}

/**
 * Shared layout for the preference and attention cards. It stacks the header gradient strip, a row
 * with a circular icon and a title pill pushed to the right, and a tinted body. The body holds the
 * tag pills in a flow layout and then the description, with those same tags bolded. Only the
 * colours, icon and texts differ between callers.
 */
@Composable
private fun BaseDietInfoCard(
    title: String,
    titleColor: Color,
    titlePillStart: Color,
    titlePillEnd: Color,
    icon: @Composable () -> Unit,
    iconBrush: Brush,
    shadowColor: Color,
    headerStartColor: Color,
    headerEndColor: Color,
    tags: List<String>,
    description: String?,
    tagGradients: Array<Pair<Color, Color>>,
    bodyBackground: Color,
    cardColor: Color = Color.White // 默认使用 White
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column {
            // --- 顶部渐变色条 ---
            FullWidthGradientBox(
                startColor = headerStartColor,
                endColor = headerEndColor
            )

            // --- 内容区域 ---
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp)) {
                // --- 标题行 ---
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 图标
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .shadow(
                                elevation = 6.dp,
                                shape = CircleShape,
                                spotColor = shadowColor
                            )
                            .clip(CircleShape)
                            .background(iconBrush)
                            .padding(5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon slot fills the circle inside 5 dp of padding, and the callers
                        // pass a 24 dp white icon for it.
                        icon()
                    }

                    // 间距
                    Spacer(modifier = Modifier.weight(1f))

                    // 标题胶囊
                    GradientPillTag(
                        text = title,
                        textColor = titleColor,
                        startColor = titlePillStart,
                        endColor = titlePillEnd
                    )
                }

                // The 12 dp gap separates the title row from the body, and the gap after the tags
                // stays in place even when description is null.
                Spacer(modifier = Modifier.height(12.dp))

                // --- 内容容器 ---
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(bodyBackground)
                        .padding(16.dp)
                ) {
                    // --- 标签流式布局 ---
                    FlowRow(
                        mainAxisSpacing = 8.dp,
                        crossAxisSpacing = 8.dp
                    ) {
                        // Pill colours cycle through tagGradients by index modulo its size. With
                        // two gradients, tags 0, 2 and 4 get the first pair and tags 1 and 3 get
                        // the second. An empty tagGradients array would make index % 0 throw
                        // ArithmeticException as soon as any tag is present.
                        tags.forEachIndexed { index, tag ->
                            val (startColor, endColor) = tagGradients[index % tagGradients.size]
                            GradientPillTag(
                                text = tag,
                                textColor = Color.White,
                                startColor = startColor,
                                endColor = endColor,
                                showDot = false,
                                textSize = 13.sp
                            )
                        }
                    }

                    // This spacer is added even when the description is null, so the body always
                    // ends with 12 dp below the pills.
                    Spacer(modifier = Modifier.height(12.dp))

                    // --- 描述文本 ---
                    description?.let {
                        // The same tag list drives both the pills and the bold spans, so every
                        // word shown as a pill is also bold where it appears in the text. A null
                        // description shows no text.
                        Text(
                            text = buildAnnotatedDescription(it, tags),
                            color = Color.Black,
                            fontSize = 17.sp,
                            lineHeight = 22.sp
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun DietPreferenceCard(
    preference: DietPreference
) {
    // Two blue gradient pairs, so the preference tag pills alternate between them.
    val tagGradients = arrayOf(
        Color(0xFF007AFF) to Color(0xFF0051D5), // 蓝色系
        Color(0xFF5AC8FA) to Color(0xFF32B0E8)
    )

    // Null preferenceTags becomes an empty list, which shows no pills and leaves the description
    // fully unbolded.
    BaseDietInfoCard(
        title = "饮食偏好",
        titleColor = Color(0xFF1890FF),
        titlePillStart = Color(0xFFE5F2FF),
        titlePillEnd = Color(0xFFF0F8FF),
        icon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_diet_preference),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(24.dp)
            )
        },
        iconBrush = Brush.verticalGradient(
            colors = listOf(Color(0xFF007AFF), Color(0xFF5AC8FA))
        ),
        shadowColor = Color(0xFF007AFF),
        headerStartColor = Color(0xFF007AFF),
        headerEndColor = Color(0xFF5AC8FA),
        tags = preference.preferenceTags ?: emptyList(),
        description = preference.preferenceDescription,
        tagGradients = tagGradients,
        bodyBackground = Color(0x0A007AFF)
    )
}


@Composable
private fun DietAttentionCard(
    attention: DietAttention
) {
    val tagGradients = arrayOf(
        Color(0xFFFFB900) to Color(0xFFD59E00), // 橙色系
        Color(0xFFCCFA5A) to Color(0xFF32E868)
    )

    // The attention card reuses BaseDietInfoCard with an orange palette and the error icon. It
    // reads DietAttention's preferenceTags and preferenceDescription fields and overrides
    // cardColor with its own background.
    BaseDietInfoCard(
        title = "潜在关注",
        titleColor = Color(0xFFFF9500),
        titlePillStart = Color(0xFFFFF4E5),
        titlePillEnd = Color(0xFFFFF9F0),
        icon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_error),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(24.dp)
            )
        },
        iconBrush = Brush.verticalGradient(
            colors = listOf(Color(0xFFFF9500), Color(0xFFFFCC00))
        ),
        shadowColor = Color(0xFFFF9500),
        headerStartColor = Color(0xFFFF9500),
        headerEndColor = Color(0xFFFFCC00),
        tags = attention.preferenceTags ?: emptyList(),
        description = attention.preferenceDescription,
        tagGradients = tagGradients,
        bodyBackground = Color(0xFFFEF7ED),
        cardColor = Color(0xFFFFFDFD) // 特有的卡片背景色
    )
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun DietHistoryCard(
    record: DietRecord
) {
    // The column clips and paints white inside the Card, so the content corners match the card's
    // 12 dp shape.
    Card(
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            // Header
            Text(
                text = record.createdTime ?: "",
                color = Color(0xFF8E8E93),
                fontSize = 13.sp
            )
            // A null createdTime shows as an empty string while the header still keeps its height.
            Spacer(Modifier.height(13.dp))

            // Image
            val images = remember(record) {
                {
                    // The remembered click lambda is rebuilt only when record changes. It wraps
                    // foodImage, if non-null, into a one-element list and opens the image preview
                    // route with that list in the "images" bundle entry. With a null image, the
                    // list stays empty and a click does nothing.
                    val imgList = ArrayList<String>()
                    record.foodImage?.let { imgList.add(it) }
                    if (imgList.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putStringArrayList("images", imgList)
                        ARouter.getInstance().build("/common/img_preview_act")
                            .with(bundle).navigation()
                    }
                }
            }
            // The image is cropped to a 16:9 frame across the full width, and tapping it runs the
            // preview lambda above.
            GlideImage(
                model = record.foodImage,
                contentDescription = "食物图片",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = images),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.height(13.dp))

            // 卡路里摄入信息
            Text(
                text = buildAnnotatedString {
                    // Only the number and its "cal" suffix take the large bold blue style, while
                    // the texts before and after inherit the 20 sp size set on this Text.
                    append("热量摄入: ")
                    withStyle(style = SpanStyle(
                        color = Color(0xFF1890FF),
                        fontWeight = FontWeight.Bold,
                        fontSize = 24.sp
                    )) {
                        append("${record.calories}cal")
                    }
                    append(" 卡路里")
                },
                fontSize = 20.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(text = "本餐保持能量平衡的方式:", color = Color.Black, fontSize = 18.sp)
            Spacer(Modifier.height(20.dp))
            // 运动建议列表
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // A null calorieBurnOptions list renders no rows, leaving only the heading text
                // above.
                record.calorieBurnOptions?.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFF3F4F6))
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF1890FF))
                        )
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) makes the exercise name take all the spare width, which
                        // pushes the duration text to the right edge of the row.
                        Text(
                            text = option.exerciseType ?: "",
                            modifier = Modifier.weight(1f),
                            fontSize = 17.sp
                        )
                        Text(
                            text = option.durationDesc ?: "",
                            color = Color.Gray,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}

// --- Previews ---

@Preview(showBackground = true)
@Composable
fun HealthDietScreenPreview() {
    // The sample list holds one item of each kind, which exercises all three branches of the item
    // renderer.
    val sampleList = listOf<IDietListItem>(
        DietPreference(
            preferenceTags = listOf("高蛋白", "低碳水", "白灼爱好者"),
            preferenceDescription = "偏好高蛋白、低碳水的饮食结构，烹饪方式以白灼为主，口味清淡。"
        ),
        DietAttention(
            preferenceTags = listOf("高尿酸", "多绿叶菜"),
            preferenceDescription = "存在高尿酸风险，建议减少高嘌呤食物摄入，增加绿叶蔬菜的摄入量。"
        ),
        DietRecord(
            id = 1,
            createdTime = "2023-10-27 12:30",
            foodImage = "https://img.zcool.cn/community/01a1b859573a2fa8012193a3444331.jpg@1280w_1l_2o_100sh.jpg",
            calories = 520,
            calorieBurnOptions = listOf(
                CalorieBurnOption("慢跑", "30分钟"),
                CalorieBurnOption("游泳", "20分钟")
            )
        )
    )
    // With hasNextPage false, the load-more condition can never become true in the preview.
    HealthDietScreen(state = HealthDietUiState(list = sampleList, hasNextPage = false),
    onLoadMore = {}, onBack = {}, onTakePhotoClick = {})
}

@Preview
@Composable
fun DietPreferenceCardPreview() {
    // Five tags show the two gradients alternating and the flow layout wrapping onto a new line.
    DietPreferenceCard(
        preference = DietPreference(
            preferenceTags = listOf("高蛋白", "低碳水", "白灼爱好者", "少油", "少盐"),
            preferenceDescription = "偏好高蛋白、低碳水的饮食结构，烹饪方式以白灼为主，口味清淡。"
        )
    )
}

@Preview
@Composable
fun DietAttentionCardPreview() {
    DietAttentionCard(
        attention = DietAttention(
            preferenceTags = listOf("高尿酸", "多绿叶菜", "戒烟限酒"),
            preferenceDescription = "存在高尿酸风险，建议减少高嘌呤食物摄入，增加绿叶蔬菜的摄入量，并严格戒烟限酒。"
        )
    )
}

@Preview
@Composable
fun DietHistoryCardPreview() {
    // Three burn options show the row spacing and the right-aligned durations.
    DietHistoryCard(
        record = DietRecord(
            id = 1,
            createdTime = "2023-10-27 12:30",
            foodImage = "https://img.zcool.cn/community/01a1b859573a2fa8012193a3444331.jpg@1280w_1l_2o_100sh.jpg",
            calories = 520,
            calorieBurnOptions = listOf(
                CalorieBurnOption("慢跑", "30分钟"),
                CalorieBurnOption("游泳", "20分钟"),
                CalorieBurnOption("力量训练", "45分钟")
            )
        )
    )
}
