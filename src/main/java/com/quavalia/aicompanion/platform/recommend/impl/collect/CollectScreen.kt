/*
 * Draws the collected-items page: a white header bar with a back button and title sits above a
 * content area that switches between a loading spinner, an empty message and a staggered waterfall
 * grid. Items come from CollectViewModel's paging flow. They are collected as LazyPagingItems, so
 * each load-state change recomposes the when block that picks what to show.
 */
package com.quavalia.aicompanion.platform.recommend.impl.collect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.designsystem.component.PlatformStatusBarAppearance
import com.quavalia.aicompanion.platform.recommend.impl.component.RecommendWaterfall
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

@Composable
fun CollectScreen(
    onBack: () -> Unit,
    onItemTap: (VodContentItem, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the factory
    // runs only on first creation and the same paging stream survives recomposition.
    val viewModel: CollectViewModel =
        viewModel(factory = PlatformSdk.getCollectViewModelFactory())
    // The resulting itemCount and loadState drive the when branches below.
    val collectItems = viewModel.collectPagingData.collectAsLazyPagingItems()
    // Remembered at screen level, outside the waterfall branch, so the scroll position survives
    // the branch switching away and back.
    val gridState = rememberLazyStaggeredGridState()

    PlatformStatusBarAppearance()

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5)),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            shadowElevation = 2.dp,
        ) {
            // statusBarsPadding comes before height, so the bar is the status bar inset plus 56dp
            // tall, with the white Surface filling behind the status bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp),
            ) {
                // clickable comes before padding, so the whole 48dp box takes taps while the icon
                // is drawn in the 16dp left after a 16dp inset on each side; indication is null,
                // so no ripple shows.
                Image(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "返回",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onBack,
                        )
                        .padding(16.dp),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    text = "我的收藏",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        // weight(1f) gives this box all the height left under the header.
        Box(modifier = Modifier
            .fillMaxSize()
            .weight(1f)) {
            when {
                // The spinner shows only when a refresh is running and nothing has loaded yet; a
                // refresh over existing items falls to the else branch, so the grid stays visible.
                collectItems.loadState.refresh is LoadState.Loading && collectItems.itemCount == 0 -> {
                    AppLoadingIndicator(modifier = Modifier.align(Alignment.Center))
                }

                // Every other combination of refresh state and item count renders the waterfall.
                collectItems.loadState.refresh is LoadState.NotLoading && collectItems.itemCount == 0 -> {
                    Text(
                        text = "暂无收藏内容",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Gray,
                    )
                }

                else -> RecommendWaterfall(
                    collectItems,
                    onItemTap,
                    { it },
                    Modifier.padding(horizontal = 8.dp),
                    gridState,
                )
            }
        }
    }
}
