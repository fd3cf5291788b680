package com.quavalia.feature_family.ui

import android.media.MediaPlayer
import androidx.activity.ComponentActivity
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.record.RecordTool
import com.quavalia.feature_family.model.FamilyMsgGenRes
import kotlin.ranges.coerceAtLeast

@Composable
fun MemoryContent(
    res: FamilyMsgGenRes?,
    selectedTopicIndex: Int? = null,
    onTopicSelected: (Int) -> Unit = {},
    recordedAudio: Pair<String, Int>? = null,
    onAudioRecorded: (String, Int) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val recordTool = remember { RecordTool() }
    var isRecording by remember { mutableStateOf(false) }
    var recordProgress by remember { mutableStateOf(0f) }
    var recordSeconds by remember { mutableStateOf(0) }
    var isPlayingAudio by remember { mutableStateOf(false) }
    var currentPlayer by remember { mutableStateOf<MediaPlayer?>(null) }

    // 录音回调
    DisposableEffect(Unit) {
        recordTool.setOnRecordListener(object : RecordTool.OnRecordListener {
            override fun onStart() {
                isRecording = true
                recordProgress = 0f
                recordSeconds = 0
            }
            override fun onProgress(ratio: Float, seconds: Int) {
                recordProgress = ratio
                recordSeconds = seconds
            }
            // Hands the file and its duration to the caller. recordSeconds is kept so the playback
            // label shows the duration.
            override fun onStop(filePath: String, durationSeconds: Int) {
                isRecording = false
                recordProgress = 0f
                recordSeconds = durationSeconds
                onAudioRecorded(filePath, durationSeconds)
            }
            // Only the recording flag is cleared. Progress and seconds keep their last values.
            override fun onError(message: String) {
                isRecording = false
                android.util.Log.e("MemoryContent", "Record error: $message")
            }
        })
        onDispose {
            if (recordTool.isRecording()) {
                recordTool.stopRecording()
            }
            recordTool.release()
            currentPlayer?.release()
        }
    }

    // 录音进度动画
    LaunchedEffect(isRecording) {
        if (isRecording) {
            val startTime = System.currentTimeMillis()
            val maxDuration = 60_000L
            while (isRecording) {
                val elapsed = System.currentTimeMillis() - startTime
                // Recording is capped at 60 s (60_000 ms). At 30_000 ms elapsed, progress is 0.5.
                if (elapsed >= maxDuration) {
                    recordTool.stopRecording()
                    break
                }
                recordProgress = elapsed.toFloat() / maxDuration
                kotlinx.coroutines.delay(16)
            }
        }
    }

    // 录音重置时停止播放
    LaunchedEffect(recordedAudio) {
        if (recordedAudio == null) {
            try {
                currentPlayer?.stop()
                currentPlayer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                currentPlayer = null
                isPlayingAudio = false
            }
        }
    }

    // The effects above are registered even when there is no memory data. In that case nothing is
    // drawn.
    val memory = res?.memoryData ?: return

    Column {
        // 话题选项
        memory.topics.forEachIndexed { i, topic ->
            val isSelected = selectedTopicIndex == i
            val bgColor = if (isSelected) Color(0xFFFF9800) else Color(0xFFFFF3E0)
            val textColor = if (isSelected) Color.White else Color(0xFF8D6D63)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .background(bgColor, RoundedCornerShape(8.dp))
                    .clickable { onTopicSelected(i) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(topic, fontSize = 16.sp, color = textColor)
            }
        }

        Spacer(modifier = Modifier.height(40.dp))

        // 已选回忆录音预览
        if (isRecording) {
            // 正在录音
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(recordProgress)
                        .height(44.dp)
                        .background(Color(0xFF66C96A), RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔊", fontSize = 16.sp, color = Color(0xFF333333))
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label comes from the progress ratio, not from seconds, and starts at 1s.
                    // Example: 0.5 × 60 = 30, shown as 31s.
                    Text("${(recordProgress * 60).toInt() + 1}s", fontSize = 16.sp, color = Color(0xFF333333))
                }
            }
        } else if (recordedAudio != null) {
            // 录音完成
            val alphaAnim = rememberInfiniteTransition(label = "audio_playing")
            // When not playing, both ends are 1, so there is no visible pulse. While playing,
            // alpha swings between 1 and 0.5 over 1000 ms each way.
            val alpha by alphaAnim.animateFloat(
                initialValue = 1f,
                targetValue = if (isPlayingAudio) 0.5f else 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "audio_alpha"
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                    .clickable {
                        if (isPlayingAudio) {
                            // 暂停播放
                            try {
                                currentPlayer?.pause()
                                isPlayingAudio = false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // 开始播放
                            try {
                                // The player is created on the first tap and kept after pause, so
                                // the next tap resumes. On completion it is released and cleared,
                                // so the next tap plays from the start.
                                if (currentPlayer == null) {
                                    currentPlayer = android.media.MediaPlayer().apply {
                                        setDataSource(recordedAudio.first)
                                        prepare()
                                        setOnCompletionListener {
                                            isPlayingAudio = false
                                            currentPlayer?.release()
                                            currentPlayer = null
                                        }
                                    }
                                }
                                currentPlayer?.start()
                                isPlayingAudio = true
                            } catch (e: Exception) {
                                // The reference is dropped so the next tap builds a fresh player.
                                e.printStackTrace()
                                isPlayingAudio = false
                                currentPlayer = null
                            }
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(recordProgress.coerceAtLeast(0.01f))
                        .height(44.dp)
                        .background(Color(0xFF66C96A).copy(alpha = alpha), RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔊", fontSize = 16.sp, color = Color(0xFF333333))
                    Spacer(modifier = Modifier.width(8.dp))
                    // Shows the duration reported by onStop.
                    Text("${recordSeconds}s", fontSize = 16.sp, color = Color(0xFF333333))
                }
            }
        } else {
            // Holds the same 44 dp height so the record button does not shift.
            Spacer(modifier = Modifier.height(44.dp))
        }

        Spacer(modifier = Modifier.height(12.dp))

        // 录音按钮
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    if (isRecording) Color(0xFFFF9800) else Color(0xFFEEEEEE),
                    RoundedCornerShape(8.dp)
                )
                .pointerInput(selectedTopicIndex) {
                    detectTapGestures(
                        onPress = {
                            if (selectedTopicIndex != null) {
                                // Without RECORD_AUDIO, the permission is requested and nothing is
                                // recorded, so the user must press again. The request is made only
                                // when the context is a ComponentActivity.
                                if (androidx.core.app.ActivityCompat.checkSelfPermission(
                                        context,
                                        android.Manifest.permission.RECORD_AUDIO
                                    ) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                                    // Hold to record: start on press and suspend until the finger
                                    // lifts or the gesture is cancelled. stopRecording runs in
                                    // either case.
                                    recordTool.startRecording()
                                    tryAwaitRelease()
                                    recordTool.stopRecording()
                                } else {
                                    (context as? ComponentActivity)?.let {
                                        com.quavalia.freecall.main.HelperFunc.requerRecordPermission(it)
                                    }
                                }
                            }
                        }
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            if (isRecording) {
                // 录音中 - 显示波形动画
                val waveAnim = rememberInfiniteTransition(label = "wave")
                val barCount = 5
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    for (i in 0 until barCount) {
                        // Each bar starts 100 ms later than the one before, which staggers the
                        // wave. The five targets match barCount, giving heights from 0.3 to 1.0 of
                        // 24 dp.
                        val barHeight by waveAnim.animateFloat(
                            initialValue = 0.3f,
                            targetValue = listOf(0.4f, 0.7f, 1.0f, 0.6f, 0.3f)[i],
                            animationSpec = infiniteRepeatable(
                                animation = tween(500, delayMillis = i * 100),
                                repeatMode = RepeatMode.Reverse
                            ),
                            label = "bar_$i"
                        )
                        Box(
                            modifier = Modifier
                                .width(4.dp)
                                .height(24.dp * barHeight)
                                .background(Color.White, RoundedCornerShape(2.dp))
                        )
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This branch runs only when isRecording is false, so the brown colour always
                    // applies.
                    Text("🎤", color = if (isRecording) Color.White else Color(0xFF8D6D63))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("按住诉说", fontSize = 16.sp, color = if (isRecording) Color.White else Color(0xFF8D6D63))
                }
            }
        }
    }
}
