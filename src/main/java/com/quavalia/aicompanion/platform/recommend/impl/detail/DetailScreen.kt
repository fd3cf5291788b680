/*
 * Shows the detail feed for one operation id on a black full-screen box, with a back icon drawn
 * over it. A DetailViewModel built by the SDK factory supplies uiState, which selects a loading
 * view, an empty or error message, or the immersive pager. Every pager gesture goes back to the
 * view model as a DetailAction through onAction. One-off ShowToast effects arrive on a separate
 * sideEffect flow and become Android toasts. System back and the icon both call onBack.
 */
package com.quavalia.aicompanion.platform.recommend.impl.detail

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.recommend.impl.component.ImmersiveFeedPager
import com.quavalia.aicompanion.platform.sdk.PlatformSdk

// 详情页：加载中 / 空内容 / 沉浸切片流，左上角为返回按钮。
@Composable
fun DetailScreen(
    operationId: Long,
    onBack: () -> Unit,
) {
    // The factory only runs when the owner's store has no DetailViewModel yet. No key is passed,
    // so a different operationId on a later recomposition reuses the existing instance.
    val viewModel: DetailViewModel = viewModel(
        factory = PlatformSdk.detailViewModelFactory(operationId),
    )
    // Collection pauses while the lifecycle is below STARTED, so state can lag behind the view
    // model while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The Unit key starts this collector once, when the screen enters composition. It is cancelled
    // when the screen leaves, so a toast effect emitted while nothing is collecting is not shown
    // here.
    LaunchedEffect(Unit) {
        viewModel.sideEffect.collect { effect ->
            when (effect) {
                is DetailSideEffect.ShowToast ->
                    Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Routes system back to the same callback as the on-screen icon, so both exits behave the
    // same.
    BackHandler {
        onBack()
    }

    // Remembered so the click modifier keeps one source across recompositions. With indication =
    // null, taps draw no ripple.
    val backInteractionSource = remember { MutableInteractionSource() }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        when {
            // Checked first, so that during the initial load an empty item list shows the spinner
            // rather than the empty message.
            state.initialLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        AppLoadingIndicator(color = Color.White.copy(alpha = 0.8f), size = 30.dp, strokeWidth = 2.dp)
                        Spacer(Modifier.height(8.dp))
                        Text("加载中...", color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
                    }
                }
            }
            state.feedItems.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // A non-null loadError takes precedence over the placeholder text.
                    Text(state.loadError ?: "暂无内容", color = Color.White.copy(alpha = 0.5f))
                }
            }
            else -> {
                // The lambdas below read state when they are invoked, so they use the latest
                // feedItems rather than the list from the composition that created them.
                ImmersiveFeedPager(
                    feedItems = state.feedItems,
                    currentIndex = state.currentIndex,
                    onIndexChange = { index ->
                        viewModel.onAction(DetailAction.OnIndexChange(index))
                    },
                    onLoadMore = {
                        viewModel.onAction(DetailAction.LoadMore)
                    },
                    onRefresh = {
                        viewModel.onAction(DetailAction.Refresh)
                    },
                    onLike = { id ->
                        val item = state.feedItems.firstOrNull { it.contentId == id }
                        if (item != null) viewModel.onAction(DetailAction.OnToggleLike(item))
                    },
                    onCollect = { id ->
                        val item = state.feedItems.firstOrNull { it.contentId == id }
                        if (item != null) viewModel.onAction(DetailAction.OnToggleCollect(item))
                    },
                    playUrlStates = state.playUrlStates,
                    requestPlayUrl = { id ->
                        viewModel.onAction(DetailAction.RequestPlayUrl(id))
                    },
                    retryPlayUrl = { id ->
                        viewModel.onAction(DetailAction.RetryPlayUrl(id))
                    },
                    onVideoPageSettled = { id ->
                        viewModel.onAction(DetailAction.OnVideoPageSettled(id))
                    },
                )
            }
        }

        // This is drawn after the when block, so it sits above all three branches. Modifier order
        // matters: the 48.dp box is the tap target, and the inner 16.dp padding leaves a 48 − 2×16
        // = 16.dp icon.
        Image(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "返回",
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .size(48.dp)
                .clickable(
                    interactionSource = backInteractionSource,
                    indication = null,
                    onClick = onBack,
                )
                .padding(16.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.White),
        )
    }
}
