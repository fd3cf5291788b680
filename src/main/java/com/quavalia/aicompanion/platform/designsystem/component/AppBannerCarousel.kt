/*
 * Renders a horizontally swipeable banner at a fixed aspect ratio with rounded corners, filled by
 * a caller-supplied page slot, and overlays a row of page dots at its bottom center. One
 * remembered pager state drives both the pager and the dots, so the dot for the current page is
 * solid and the others are translucent.
 */
package com.quavalia.aicompanion.platform.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 通用带指示器的 Banner 轮播。
 *
 * 内容由调用方通过 [item] 插槽自行渲染（图片、自定义卡片等任意内容），组件只负责
 * 轮播容器(HorizontalPager) + 底部居中的白色指示点(当前页实心、其余半透明)。
 *
 * - 圆角由本组件裁剪（[cornerRadius]），调用方插槽内只管铺满：fillMaxSize()。
 * - 调用方可先在外层 Box.matchParentSize() 画一层自定义外观/遮罩，再用此组件叠在上面。
 *
 * @param count 页数（不大于 0 时不渲染）
 * @param item 第 page 页的内容插槽，内部请 fillMaxSize()
 * @param modifier 建议由调用方给出 fillMaxWidth()
 * @param aspectRatio 轮播宽高比（宽/高）
 * @param cornerRadius 轮播外层裁剪圆角
 * @param onPageChange 页码变化回调（当前未被调用）
 */
@Composable
fun AppBannerCarousel(
    count: Int,
    item: @Composable (page: Int) -> Unit,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 1.7653435f,
    cornerRadius: Dp = 16.dp,
    onPageChange: (Int) -> Unit = {},
) {
    // A zero or negative count emits nothing, not even the indicator row, and returns before any
    // pager state is created.
    if (count <= 0) return

    // The page count is read through a lambda, so a new count on recomposition resizes the pager
    // without rebuilding the state. The pager starts on page 0.
    val pagerState = rememberPagerState(pageCount = { count })

    // The caller's modifier goes only on the outer box. The pager takes the full width and derives
    // its height from the ratio: a 393dp width gives about 222.6dp.
    Box(modifier = modifier) {
        // 轮播盒：aspectRatio 固定宽高比。
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .clip(RoundedCornerShape(cornerRadius)),
        ) { page ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius)),
            ) {
                // The slot receives page indexes from 0 to count minus 1.
                item(page)
            }
        }

        // 指示器：白色圆点居中放在轮播盒底部。当前页实心，其余半透明。
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each page gets one dot. With 8dp dots and 8dp gaps the row is count×16−8 dp wide, so
            // 3 pages give 40dp.
            for (i in 0 until count) {
                // Reading currentPage during composition makes the dots recompose whenever the
                // pager's current page changes.
                val active = pagerState.currentPage == i
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(
                            if (active) BannerIndicatorActiveColor else BannerIndicatorInactiveColor,
                        ),
                )
            }
        }
    }
}

private val BannerIndicatorActiveColor = Color.White

/**
 * Inactive dots use the same white at 40% opacity.
 */
private val BannerIndicatorInactiveColor = Color.White.copy(alpha = 0.4f)

@Preview(showBackground = true, widthDp = 393, heightDp = 220)
@Composable
private fun AppBannerCarouselPreview() {
    // Page colors cycle with page % 3, so each preview page gets its own background.
    AppBannerCarousel(
        count = 3,
        item = { page ->
            val colors = listOf(
                androidx.compose.ui.graphics.Color(0xFFB9B4A8),
                androidx.compose.ui.graphics.Color(0xFF9DB6C2),
                androidx.compose.ui.graphics.Color(0xFFC0B5A8),
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors[page % colors.size]),
            )
        },
    )
}
