package com.quavalia.aicompanion.platform.business.media.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.keepScreenOn

import com.quavalia.aicompanion.platform.business.media.BizMediaPlayerController
import com.quavalia.aicompanion.platform.business.media.internal.coreControllerOrNull
import com.quavalia.aicompanion.platform.core.media.compose.AppMediaPlayerSurface

/**
 * Feed 单篇视频内容区：在通用 [AppMediaPlayerSurface] 之上叠加 Feed 常用默认值（默认循环、
 * 默认常亮）。
 *
 * 接收 [BizMediaPlayerController]（业务层契约）；内部解包为 core 控制器再走通用 Surface 绑定。
 * 传入 Fake 控制器时 [coreControllerOrNull] 返回 null 并静默不渲染（保持 Compose 预览 / 单测安全）。
 *
 * @param controller Feed 控制器（业务层契约）；无法解包为 core 控制器时静默不渲染
 * @param paused 是否暂停显示最后一帧
 * @param onReady 画面就绪回调
 * @param onEnded 播完回调
 */
@Composable
fun FeedVideoSurface(
    controller: BizMediaPlayerController,
    modifier: Modifier = Modifier,
    paused: Boolean = false,
    loop: Boolean = true,
    tag: Int? = null,
    onReady: () -> Unit = {},
    keepScreenOn: Boolean = true,
    onEnded: () -> Unit = {},
) {
    // 解包为 core 控制器再复用通用 Surface 绑定；解包失败（预览假数据）时静默不渲染。
    val core = controller.coreControllerOrNull() ?: return
    val currentOnReady by rememberUpdatedState(onReady)
    // Each prepare resets the first-frame flag, so every new content reports ready once.
    LaunchedEffect(core) {
        core.firstFrameRendered.collect { rendered -> if (rendered) currentOnReady() }
    }
    // A paused surface is bound without playing. After the early return above, no surface is
    // shown for an unwrappable controller.
    AppMediaPlayerSurface(
        controller = core,
        // keepScreenOn() holds the screen on while an unpaused surface is composed. Compose counts
        // these surfaces, so one leaving does not turn the screen off while another still plays.
        modifier = if (keepScreenOn && !paused) modifier.keepScreenOn() else modifier,
        useController = false,
        bindSurface = !paused,
        // The pooled players do not repeat, so looping plays again from the start once the end is
        // reported.
        onPlaybackEnded = {
            onEnded()
            if (loop) core.play()
        },
    )
}
