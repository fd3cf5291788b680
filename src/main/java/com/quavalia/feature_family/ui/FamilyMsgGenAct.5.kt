package com.quavalia.feature_family.ui

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.audio.AudioService
import com.quavalia.commom.audio.FloatingWindowManager
import com.quavalia.commom.audio.PlayerState
import com.quavalia.commom.audio.PlayerStateCallback
import com.quavalia.feature_family.R
import com.quavalia.feature_family.model.FamilyMsgGenRes

@Composable
fun SongContent(res: FamilyMsgGenRes?) {
    // When res or its songData is null the composable returns early and renders nothing.
    val songData = res?.songData ?: return
    val context = LocalContext.current
    val activity = context as? Activity

    // This stays null until the first callback arrives, and null counts as not playing.
    val curState = remember { mutableStateOf<PlayerState?>(null) }
    val isPlaying = curState.value?.isPlaying == true

    // 在组件销毁时清理悬浮窗回调（避免持有 activity 的泄漏）
    DisposableEffect(Unit) {
        onDispose {
            FloatingWindowManager.setPlayStateCallback(null)
        }
    }

    // 播放状态回调：同步到 curState 以刷新播放/暂停图标
    val audioCallback = object : PlayerStateCallback {
        override fun onStateChanged(state: PlayerState) {
            curState.value = state
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 祝福语
        Text(
            text = songData.blessings,
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            textAlign = TextAlign.Start,
            lineHeight = 24.sp
        )

        Spacer(Modifier.height(30.dp))

        Box(
            contentAlignment = Alignment.Center
        ) {
            // 音乐封面
            Image(
                painterResource(R.drawable.family_icon_musice_conver),
                contentDescription = "Music Cover",
                modifier = Modifier.size(140.dp)
            )

            IconButton(
                onClick = {
                    // 使用悬浮窗播放
                    if (isPlaying) {
                        // Pausing keeps the floating window, so the next tap on the same song
                        // takes the resume branch.
                        FloatingWindowManager.pause()
                    } else {
                        val nowCurUrl = curState.value?.curItem?.url
                        // Resume only when the last reported item is this song and the floating
                        // window is still shown. Otherwise a fresh window and playlist are set up.
                        if (nowCurUrl == songData.songAudioUrl && FloatingWindowManager.isShowFloat()) {
                            FloatingWindowManager.resume()
                        } else {
                            // If the context is not an Activity, tapping play does nothing.
                            activity?.let { act ->
                                val audioItem = AudioService.AudioItem(
                                    songData.songAudioUrl,
                                    songData.songName,
                                    songData.singerName
                                )
                                // The window is shown first, then the callback is attached, then a
                                // one-item playlist with only this song is handed over. This lets
                                // curState follow the state changes that follow the new list.
                                FloatingWindowManager.show(act)
                                FloatingWindowManager.setPlayStateCallback(audioCallback)
                                FloatingWindowManager.setPlayList(listOf(audioItem))
                            }
                        }
                    }
                },
                modifier = Modifier.size(38.dp)
            ) {
                // The icon shows pause while playing and play otherwise, driven by curState.
                Image(
                    painter = painterResource(if (isPlaying) R.drawable.family_icon_music_pause else R.drawable.family_icon_music_play),
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    modifier = Modifier.size(30.dp)
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // 歌曲名称
        Text(
            text = songData.songName,
            color = Color.Black,
            fontSize = 24.sp
        )

        Spacer(Modifier.height(4.dp))

        // 歌手名称
        Text(
            text = songData.singerName,
            color = Color.Gray,
            fontSize = 16.sp
        )
    }
}
