/*
 * Shows the page that follows voice cloning, where the selected role greets the user in its cloned
 * voice and the user accepts or re-records. The cloned voice is played through the view model,
 * whose start and end callbacks switch `playGif` on and off, and `SpanGifText` animates while that
 * flag is true. A lifecycle observer starts playback when it is attached, and calls `destroy()` to
 * release it on pause or destroy. The two buttons only forward to the `onSuccess` and `onClose`
 * callbacks, so navigation is left to the caller.
 */
package com.quavalia.feature_login.ui.screen.assistant.voice

import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.basic_color_939393
import com.quavalia.commom.ui.theme.basic_color_9A9A9A
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.feature_login.ui.components.common.SpanGifText
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

/**
 * `text` is only the label of the re-record button, and its default is the Chinese label shown
 * there.
 */
@Composable
fun CreateVoiceSuccessPage(
    text: String = "不满意，重录",
    onClose: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: RoleCreateViewModel
) {

    // With no selected role the name is empty, and the greeting then reads without a name instead
    // of failing.
    val roleName = viewModel.selectedRole.value?.name ?: ""

    val text_1 = "你好啊！我是${roleName}！\n这是刚刚制作的我的声音效果哦！\n您还满意吗？"

    val lifecycleOwner = LocalLifecycleOwner.current
    // The flag goes true in the playback start callback and false in the end callback, so the GIF
    // animates only while audio is playing.
    var playGif by remember {
        mutableStateOf(false)
    }
    val scrollState = rememberScrollState()

    // 创建时播放克隆声音，暂停或销毁时释放播放资源
    DisposableEffect(lifecycleOwner) {
        // A `LifecycleRegistry` replays missed events to a newly added observer, so `ON_CREATE` is
        // delivered as soon as this observer is added, and playback starts on first composition or
        // whenever `lifecycleOwner` changes.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.voiceClonePlay({
                        playGif = true
                    },{
                        playGif = false
                    })
                }
                // Pausing releases playback, and no resume event restarts it, so after returning
                // the user has to tap the text to hear the voice again.
                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.destroy()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    viewModel.destroy()
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // Removing the observer when the effect leaves composition keeps a stale observer from
        // calling into the view model later.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 31.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // `weight(1f)` gives the text area all the height the buttons leave free, which keeps the
        // buttons at the bottom, and `verticalScroll` lets long text scroll inside that space.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 动图文本显示，点击重新播放声音
            SpanGifText(
                playGif,
                text_1,
                color = basic_color_FFFFFF,
                fontSize = 21.sp,
                textAlign = TextAlign.Center,
                onClick = {
                    viewModel.voiceClonePlay({
                        // A tap replays through the same start and end callbacks as the automatic
                        // playback, so the animation follows the new playback.
                        playGif = true
                    },{
                        playGif = false
                    })
                }
            )
        }

        GradientButton(
            modifier = Modifier.width(205.dp),
            text = "满意，太棒了",
            onClick = { onSuccess() },
            height = 56,
            fontSize = 22
        )
        Spacer(
            modifier = Modifier.height(19.dp)
        )
        // The outlined button exits through `onClose` and shows the `text` parameter as its label.
        TextButton(
            onClick = {
                onClose()
            },
            modifier = Modifier
                .border(0.25.dp, basic_color_9A9A9A, RoundedCornerShape(44.dp))
                .width(205.dp)
                .height(56.dp)
                .background(Color.Black, RoundedCornerShape(44.dp))
        ) {
            Text(
                text = text,
                color = basic_color_939393,
                fontSize = 22.sp,
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Center
            )
        }
        // This spacer keeps the buttons off the bottom edge of the screen.
        Spacer(
            modifier = Modifier.height(41.dp)
        )
    }
}
