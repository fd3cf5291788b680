/*
 * Shows a Media3 PlayerView inside Compose, driven by a MediaPlayerController whose playbackState
 * and contentId flows are collected as lifecycle-aware state. One PlayerView is remembered per
 * composition and bound to the controller in a DisposableEffect, which unbinds and binds again
 * whenever the controller, bindSurface or contentId changes. When the built-in controls are off
 * and clickToToggle is set, a full-size overlay toggles play and pause, and a play icon fades in
 * for the non-playing states.
 */
package com.quavalia.aicompanion.platform.core.media.compose

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.PlaybackState

@Composable
fun AppMediaPlayerSurface(
    controller: MediaPlayerController,
    modifier: Modifier = Modifier,
    useController: Boolean = true,
    bindSurface: Boolean = true,
    @DrawableRes playIconRes: Int? = null,
    onPlaybackEnded: () -> Unit = {},
    clickToToggle: Boolean = true,
) {
    val context = LocalContext.current
    val playbackState by controller.playbackState.collectAsStateWithLifecycle()
    val contentId by controller.contentId.collectAsStateWithLifecycle()

    // Assigned on every recomposition, so the controller holds the latest lambda; another surface
    // using the same controller overwrites it.
    controller.onPlaybackEnded = onPlaybackEnded

    // remember has no keys, so useController is read only when the view is first created; a later
    // change leaves the view's own controls as they were, while the overlay branch below follows
    // the new value.
    val playerView = remember {
        PlayerView(context).apply {
            this.useController = useController
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }

    // Rebind whenever the content changes so the player picks up the new item.
    DisposableEffect(controller, playerView, bindSurface, contentId) {
        // bindSurface is passed as playWhenReady rather than used to skip binding, so the view is
        // bound in both cases.
        controller.bindTo(playerView, playWhenReady = bindSurface)
        // onDispose runs before the effect reruns with new keys, so unbindFrom for this view
        // always comes before the next bindTo.
        onDispose {
            controller.unbindFrom(playerView)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The factory returns the remembered view, so recomposition reuses that one instance.
        AndroidView(
            factory = { playerView },
            modifier = Modifier.fillMaxSize(),
        )
        // Drawn after the AndroidView, so the overlay sits on top and receives the taps.
        if (!useController && clickToToggle) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        // Every state other than Playing, such as Ended or Idle, leads to play.
                        if (playbackState is PlaybackState.Playing) {
                            controller.pause()
                        } else {
                            controller.play()
                        }
                    },
            )
            // Only these four states show the icon, so Playing and any other PlaybackState hide
            // it.
            AnimatedVisibility(
                visible = playbackState is PlaybackState.Paused ||
                    playbackState is PlaybackState.Ready ||
                    playbackState is PlaybackState.Idle ||
                    playbackState is PlaybackState.Ended,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Without a drawable a text glyph stands in, so callers need no icon resource.
                    if (playIconRes == null) {
                        Text(
                            text = "▶",
                            color = Color.White.copy(alpha = 0.8f),
                            fontSize = 64.sp,
                        )
                    } else {
                        Image(
                            painter = painterResource(id = playIconRes),
                            contentDescription = "播放",
                            modifier = Modifier.size(54.dp),
                        )
                    }
                }
            }
        }
    }
}
