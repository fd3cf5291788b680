/*
 * Builds a MediaPlayerController from the factory once per composition and releases it when the
 * composable leaves composition.
 */
package com.quavalia.aicompanion.platform.core.media.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.MediaPlayerControllerFactory
import com.quavalia.aicompanion.platform.core.media.PlayerConfig

@Composable
fun rememberMediaPlayerController(
    config: PlayerConfig = PlayerConfig(),
    factory: MediaPlayerControllerFactory
): MediaPlayerController {
    // With no remember keys, later config or factory values are ignored, and the first controller
    // stays until disposal.
    val controller = remember { factory.create(config) }
    DisposableEffect(controller) {
        onDispose { controller.release() }
    }
    return controller
}
