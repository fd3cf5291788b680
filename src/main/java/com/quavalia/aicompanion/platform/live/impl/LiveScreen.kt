/*
 * Shows the live tab in one of four states from LiveUiState: a centred loading spinner, an empty
 * hint, an error message with an optional retry button, or a pager of rooms. It owns one video
 * player pool, hands it to the pager, and pauses every player when the lifecycle pauses or the
 * effect is disposed. Each resume increments a counter that is also passed to the pager. Screen
 * visibility is reported through onAction when the screen enters composition and again when it
 * leaves.
 */
package com.quavalia.aicompanion.platform.live.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect

import com.quavalia.aicompanion.platform.business.media.compose.rememberFeedVideoPlayerPool
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.live.impl.component.LiveRoomPager

@Composable
internal fun LiveScreen(
    uiState: LiveUiState,
    onAction: (LiveAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The pool is remembered across recompositions and passed to LiveRoomPager as its player, so
    // every room draws from this same pool.
    val pool = rememberFeedVideoPlayerPool()
    // Starts at 0 and goes up on each resume, so the first resume makes it 1.
    var resumeCount by remember { mutableIntStateOf(0) }

    // Keyed on pool, so a different pool instance restarts the effect.
    LifecycleResumeEffect(pool) {
        resumeCount += 1
        onPauseOrDispose {
            pool.pauseAll()
        }
    }

    // Keyed on Unit, so ScreenVisible is sent once per entry into composition and ScreenHidden
    // once on leaving, not on every recomposition.
    DisposableEffect(Unit) {
        onAction(LiveAction.ScreenVisible)
        onDispose { onAction(LiveAction.ScreenHidden) }
    }

    Box(
        modifier
            .fillMaxSize()
            .background(LiveColors.PageBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        when (uiState) {
            LiveUiState.Loading -> AppLoadingIndicator(
                Modifier.align(Alignment.Center),
                color = LiveColors.LoadingIndicator,
                size = 30.dp,
                strokeWidth = 2.dp,
            )

            LiveUiState.Empty -> Text(
                "暂无直播",
                Modifier.align(Alignment.Center),
                color = LiveColors.HintText,
            )

            is LiveUiState.Failed -> Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(uiState.message, color = LiveColors.HintText)
                // The retry button appears only when canRetry is true, and pressing it sends Load.
                if (uiState.canRetry) {
                    Button(onClick = { onAction(LiveAction.Load) }) { Text("重试") }
                }
            }

            is LiveUiState.RoomsReady -> LiveRoomPager(
                rooms = uiState.rooms,
                currentRoomId = uiState.currentRoomId,
                playback = uiState.playback,
                playbackLoading = uiState.playbackLoading,
                player = pool,
                resumeCount = resumeCount,
                onSettledPage = { onAction(LiveAction.PageSettled(it)) },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
