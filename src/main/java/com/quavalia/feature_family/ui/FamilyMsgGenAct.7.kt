package com.quavalia.feature_family.ui

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.record.RecordTool
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.isPermissionGranted
import com.quavalia.commom.tools.requestPermission
import com.quavalia.feature_family.model.FamilyMsgGenRes

private fun recordDisposableEffect(
    recordTool: RecordTool,
    isRecording: MutableState<Boolean>,
    recordProgress: MutableState<Float>,
    recordDuration: MutableState<Int>,
    onRecordComplete: (String, Int) -> Unit,
    playerState: MutableState<MediaPlayer?>,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    // 设置录制回调
    recordTool.setCallback(
        recordCallback(
            isRecording = isRecording,
            recordProgress = recordProgress,
            recordDuration = recordDuration,
            onRecordComplete = onRecordComplete
        )
    )
    return disposableEffectScope.onDispose {
        // Runs when the effect leaves composition, so the recorder and any player in playerState
        // are handled there.
        recordOnDispose(recordTool, playerState)
    }
}

/**
 * 检查并请求录音权限
 */
private fun checkAndRequestRecordPermission(
    context: Context,
    onPermissionGranted: () -> Unit
) {
    // A context that isn't a LifecycleOwner returns silently, with no callback and no toast.
    if (context !is LifecycleOwner) return

    // 检查是否已有录音权限
    val hasRecordPermission = isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)

    // The callback runs only when permission is already held. A request granted now shows nothing,
    // so the action needs another call.
    if (hasRecordPermission) {
        // 权限已授予，直接执行成功回调
        onPermissionGranted()
    } else {
        // 权限未授予，请求权限
        requestPermission(context, Manifest.permission.RECORD_AUDIO) { success, _, deniedList ->
            if (!success) {
                // 权限被拒绝
                if (deniedList.isEmpty()) {
                    ToastUtil.showShort("需要录音权限才能使用录音功能")
                } else {
                    // 这里永久拒绝的权限，引导用户到设置页面开启
                    ToastUtil.showShort("需要录音权限才能使用录音功能，请在设置中开启")
                }
            }
        }
    }
}

private fun togglePlayback(
    msgVoiceInfo: Pair<String, Int>,
    isPlaying: MutableState<Boolean>,
    currentPlayer: MutableState<MediaPlayer?>
) {
    if (isPlaying.value) {
        // 停止播放
        try {
            currentPlayer.value?.stop()
            currentPlayer.value?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if stop() or release() throws, so the UI never stays stuck in the playing
            // state.
            currentPlayer.value = null
            isPlaying.value = false
        }
    } else {
        // 开始播放
        try {
            val mediaPlayer = MediaPlayer().apply {
                setDataSource(msgVoiceInfo.first) // voicePath
                prepare()
            }

            // State is set before start() so the listeners have a player to clear. If start()
            // throws, the catch below resets both values.
            isPlaying.value = true
            currentPlayer.value = mediaPlayer

            // 设置完成监听
            mediaPlayer.setOnCompletionListener {
                isPlaying.value = false
                currentPlayer.value = null
                it.release()
            }

            // 设置错误监听
            mediaPlayer.setOnErrorListener { _, _, _ ->
                isPlaying.value = false
                currentPlayer.value = null
                // Returning false lets MediaPlayer fall through to the completion listener, which
                // clears the state again and releases the player.
                false
            }

            mediaPlayer.start()

        } catch (e: Exception) {
            isPlaying.value = false
            currentPlayer.value = null
            ToastUtil.showShort("播放失败: ${e.message}")
        }
    }
}

@Composable
fun QuizContent(
    res: FamilyMsgGenRes?,
    selectedKey: String? = null,
    onSelect: (String) -> Unit = {}
) {
    // A null res or null quizData renders nothing at all.
    val data = res?.quizData ?: return
    Column {
        Text(
            text = data.question,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.Black
        )
        Spacer(Modifier.height(16.dp))
        data.options.forEachIndexed { _, option ->
            val selected = selectedKey == option.key
            // The 6dp padding sits outside the background and click area. The 16dp padding sits
            // inside both.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .background(
                        if (selected) Color(0xFFFF9800) else Color(0xFFFFF3E0),
                        RoundedCornerShape(4.dp)
                    )
                    .clickable { onSelect(option.key) }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "${option.key}. ${option.text}",
                    fontSize = 16.sp,
                    color = if (selected) Color.White else Color.Black
                )
            }
        }
    }
}
