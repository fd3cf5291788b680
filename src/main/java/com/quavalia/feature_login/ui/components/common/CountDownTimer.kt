/*
 * Shows a label that counts down once per second from seconds, then becomes clickable to restart.
 * The remembered count, a running flag that keys the effect, and a finished flag that gates clicks
 * share the state. A click after the end refills the count and sets the running flag to true
 * again, which relaunches the effect.
 */
package com.quavalia.feature_login.ui.components.common

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * 倒计时组件
 * @param seconds 倒计时时长(秒)
 * @param text 倒计时结束后显示的文本
 * @param onFinish 倒计时结束时的回调
 * @param onClick 倒计时结束时的点击事件
 */
@Composable
fun CountdownTimer(
    seconds: Int = 60,
    text: String = "重新获取",
    onFinish: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // With seconds at 0 or below, the loop never runs, the finished flag stays false and the label
    // is never clickable.
    val time = remember { mutableIntStateOf(seconds) }
    val timerRunning = remember { mutableStateOf(true) }
    val isFinished = remember { mutableStateOf(false) }


   // Setting the running flag to false at zero cancels this effect; setting it to true again on
   // click starts a fresh loop.
   LaunchedEffect(timerRunning.value) {
        while (timerRunning.value && time.intValue > 0) {
            delay(1000)
            time.intValue--
            if (time.intValue <= 0) {
                timerRunning.value = false
                isFinished.value = true
                onFinish()
            }
        }
    }


   // For example, with seconds = 60, one tick in shows "59s后" followed by text.
   val displayText = if (time.intValue > 0) "${time.intValue}s后$text" else text

   val style = TextStyle(
        color = if (time.intValue > 0) Color(0xFF939393) else Color(0xFF4377EC),
        fontSize = 12.sp,
        fontWeight = FontWeight.Light
    )

    Text(
        text = displayText,
        modifier = Modifier.clickable(enabled = isFinished.value, onClick = {
            if (isFinished.value) {
                // The count is refilled so that the relaunched loop passes its time > 0 check.
                time.intValue = seconds
                timerRunning.value = true
                isFinished.value = false
                onClick()
            }
        }),
        style = style,
    )

}

@Composable
@Preview
fun CountdownTimerPreview() {
    CountdownTimer()
}
