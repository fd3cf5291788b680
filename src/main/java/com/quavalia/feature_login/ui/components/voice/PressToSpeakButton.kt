/*
 * Renders a rounded hold-to-talk button that reports press and release through callbacks. A press
 * starts recording, and releasing every finger stops it. A one-second cooldown follows each press.
 * Two local flags drive the behaviour: isRecording swaps the visible content, and isCooldown,
 * together with isProcessing, decides whether the gesture handler is attached at all. Permission
 * is checked on each press, and onRequestPermission runs instead of recording when it is missing.
 */
package com.quavalia.feature_login.ui.components.voice

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.common.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * “按住说话”按钮：按下立刻开始录音，松开结束，带防抖
 */
@Composable
fun PressToSpeakButton(
    modifier: Modifier = Modifier,
    onRecordStart: () -> Unit = {},
    onRecordStop: () -> Unit = {},
    isProcessing: Boolean,
    hasRecordPermission: Boolean,
    onRequestPermission: () -> Unit = {}
) {
    // Set only inside the gesture handler, and read by the when block to show the bars while the
    // button is held.
    var isRecording by remember { mutableStateOf(false) }
    // While true, the then(...) branch returns a plain Modifier, which removes pointerInput so
    // presses are ignored.
    var isCooldown by remember { mutableStateOf(false) }
    // The scope follows this composition rather than the gesture, so the cooldown coroutine keeps
    // running after the gesture block finishes.
    val scope = rememberCoroutineScope()
    val palette = LocalQuavaLiaColors.current
    Box(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(50)
            )
            .clip(RoundedCornerShape(50))
            .background(palette.basic_color_bg_ffffff_000000)
            .height(60.dp)
            .width(200.dp)
            .then(
                if (!isProcessing && !isCooldown) {
                    // With hasRecordPermission as the key, the block restarts when permission
                    // changes, so the check below always sees the current value.
                    Modifier.pointerInput(hasRecordPermission) {  // 权限变化时重新绑定手势
                        forEachGesture {
                            awaitPointerEventScope {
                                val down = awaitFirstDown()
                                // Without permission, the down event is left unconsumed and no
                                // start or stop is reported; the loop then waits for a fresh
                                // press.
                                if (!hasRecordPermission) {
                                    onRequestPermission()
                                    return@awaitPointerEventScope
                                }
                                isRecording = true
                                onRecordStart() // 立刻开始录
                                down.consume()
                                try {
                                // Ends only when every pointer in one event is lifted; for
                                // example, with two fingers down, lifting one keeps recording
                                // going.
                                do {
                                    val event = awaitPointerEvent()
                                    if (event.changes.all { it.changedToUp() }) {
                                        break
                                    }
                                } while (true)
                                } finally {
                                // 所有手指松开时立即结束录音并处理
                                isRecording = false
                                onRecordStop()
                                }

                                // 防抖：短暂冷却，避免连续误触
                                scope.launch {
                                    isCooldown = true
                                    delay(1000)
                                    isCooldown = false
                                }
                            }
                        }
                    }
                } else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        // Processing is checked first, so its label replaces the bars even if a press is still
        // held.
        when {
            isProcessing -> {
                Text("处理中...", color = Color.Gray, fontSize = 18.sp)
            }

            isRecording -> {
                VoiceBars(true)
            }

            else -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.basic_ic_mic),
                        contentDescription = "语音",
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "按住 说话",
                        color = palette.basic_color_txt_636363_ffffff,
                        fontSize = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Uses granted permission and no processing, so the idle icon and label are shown, and each
 * callback only prints.
 */
@Preview (showBackground = true, showSystemUi = true)
@Composable
fun PressToSpeakButtonPreview() {
    PressToSpeakButton(
        onRecordStart = { println("开始录音") },
        onRecordStop = { println("停止录音并处理完成") },
        isProcessing = false,
        hasRecordPermission = true,
        onRequestPermission = { println("请求录音权限") }
    )
}
