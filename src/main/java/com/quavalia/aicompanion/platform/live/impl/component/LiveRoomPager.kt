/*
 * Shows live rooms in a vertical pager that repeats the room list and drives one shared video
 * player pool from it. Each time the pager settles, the pool learns the page first, then a version
 * counter makes pages re-read their controllers, and the caller is told last. Only the settled
 * page that isPlaybackTargetPage accepts gets a controller, and an effect keyed on the playback
 * inputs prepares, pauses or waits on it. Every page draws in order the video surface, a cover
 * until playback hides it, and the room name badge.
 */
package com.quavalia.aicompanion.platform.live.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.aicompanion.platform.business.media.FeedVideoPlayerPool
import com.quavalia.aicompanion.platform.business.media.compose.FeedVideoSurface
import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage
import com.quavalia.aicompanion.platform.live.impl.LiveColors
import com.quavalia.aicompanion.platform.live.impl.LivePlaybackDecision
import com.quavalia.aicompanion.platform.live.impl.decidePlayback
import com.quavalia.aicompanion.platform.live.impl.initialPageFor
import com.quavalia.aicompanion.platform.live.impl.isPlaybackTargetPage
import com.quavalia.aicompanion.platform.live.impl.isRoomCoverEligible
import com.quavalia.aicompanion.platform.live.impl.roomAt
import com.quavalia.aicompanion.platform.live.impl.selectCoverUrl
import com.quavalia.aicompanion.platform.live.impl.shouldHideCover

/** Pages either side of the start page; the rooms repeat, so swiping never runs out. */
private const val PAGE_SPAN = 10_000

/**
 * Vertical pager of live rooms: page → room by modulo, the settled page reported through
 * [onSettledPage], and on the page of the current room the playback URL prepared on the pool's
 * player as [decidePlayback] says. A cover with the room name shows until the first frame.
 */
@Composable
internal fun LiveRoomPager(
    rooms: List<LiveRoom>,
    currentRoomId: Long?,
    playback: LivePlayback?,
    playbackLoading: Boolean,
    player: FeedVideoPlayerPool,
    resumeCount: Int,
    onSettledPage: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // indexOfFirst gives -1 when currentRoomId is null or not in the list, and coerceAtLeast(0)
    // then starts on the first room; rooms with ids 5, 7, 9 and currentRoomId 7 give startIndex 1.
    val startIndex = rooms.indexOfFirst { it.roomId == currentRoomId }.coerceAtLeast(0)
    // The pager has PAGE_SPAN * 2 = 20,000 pages; initialPageFor turns the span, the start index
    // and the room count into the first page shown.
    val pagerState = rememberPagerState(initialPage = initialPageFor(PAGE_SPAN, startIndex, rooms.size)) { PAGE_SPAN * 2 }
    // Bumping this after the pool has heard the settled page makes every page that reads it
    // recompose and ask the pool for its controller again.
    var poolVersion by remember { mutableIntStateOf(0) }
    val settled = pagerState.settledPage

    // Keyed on settled, so it runs once for each newly settled page; the bump has to follow
    // onPageSettled, or pages would re-read controllers before the pool has moved them.
    LaunchedEffect(settled) {
        player.onPageSettled(settled)
        poolVersion++
        onSettledPage(settled)
    }

    VerticalPager(state = pagerState, modifier = modifier) { page ->
        val room = roomAt(rooms, page)
        val target = page == settled && isPlaybackTargetPage(rooms, page, currentRoomId)
        // The bare read does nothing with the value; it only makes this page recompose when the
        // counter changes.
        poolVersion
        // Only one page can equal settled, so at most one page gets a controller and draws a video
        // surface.
        val controller = if (target) player.getController(page) else null
        // The keys cover every input of the decision, so a new URL, a change in loading or a
        // higher resumeCount reruns it, even when playback itself is unchanged.
        LaunchedEffect(controller, target, playback, playbackLoading, resumeCount) {
            if (controller == null) return@LaunchedEffect
            // Prepare passes page, controller and URL to prepareIfCurrent; Stop pauses every
            // player in the pool; Loading leaves the player as it is.
            when (val decision = decidePlayback(playback, playbackLoading)) {
                is LivePlaybackDecision.Prepare -> player.prepareIfCurrent(page, controller, decision.url)
                LivePlaybackDecision.Stop -> player.pauseAll()
                LivePlaybackDecision.Loading -> Unit
            }
        }
        Box(Modifier.fillMaxSize().background(LiveColors.PageBackground)) {
            // Without a controller all three flags read false, which the cover rule treats as
            // playback not yet started.
            val firstFrame = controller?.firstFrameRendered?.collectAsStateWithLifecycle()?.value ?: false
            val playing = controller?.isPlaying?.collectAsStateWithLifecycle()?.value ?: false
            val error = controller?.hasError?.collectAsStateWithLifecycle()?.value ?: false
            if (controller != null) FeedVideoSurface(controller = controller, modifier = Modifier.fillMaxSize(), paused = !target)
            val cover = selectCoverUrl(room)
            // The cover needs three things: shouldHideCover says no, the room has a cover URL, and
            // its play state allows one. Drawn after the surface, it sits over the video until
            // hidden.
            if (!shouldHideCover(playing, firstFrame, error) && cover != null && isRoomCoverEligible(room.playState)) {
                AppAsyncImage(model = cover, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            // Drawn last, so the name badge stays above both video and cover; a null name gives an
            // empty badge.
            Text(
                text = room.roomName.orEmpty(),
                color = LiveColors.RoomNameBadgeText,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(16.dp)
                    .background(LiveColors.RoomNameBadgeBackground, RoundedCornerShape(12.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
            )
        }
    }
}
