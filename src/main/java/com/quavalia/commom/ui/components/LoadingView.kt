/*
 * Shows a blocking loading overlay. When visible is true, LoadingView opens a Dialog, turns off
 * its dimming and centers LoadingContent, which is a translucent gray rounded panel holding a
 * white spinner and an optional label.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

/**
 * 加载视图组件
 *
 * 使用 Dialog 实现全屏遮罩加载效果
 *
 * @param visible 是否显示
 * @param text 加载文本
 */
@Composable
fun LoadingView(
    visible: Boolean = false,
    text: String = "",
) {
    // Returning early drops the Dialog from composition, and this is the only way to hide the
    // overlay, because the empty dismiss callback and both disabled dismiss flags keep the user
    // from closing it.
    if (!visible) return

    // 使用 Dialog 实现全屏加载
    Dialog(
        onDismissRequest = {},
        properties =
            DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
    ) {
        // Inside the Dialog, LocalView gives the dialog's content view, whose parent exposes the
        // window; the safe cast skips the dim change if that parent is something else.
        val currentView = LocalView.current
        // 去除对话框背景变暗
        (currentView.parent as? DialogWindowProvider)?.window?.setDimAmount(0f)

        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            LoadingContent(text)
        }
    }
}

@Composable
private fun LoadingContent(text: String) {
    // Clipping comes before the background so the 80% gray fill follows the 8dp corners, while the
    // later padding adds space inside the panel.
    Column(
        modifier =
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(Color.Gray.copy(alpha = 0.8f))
                .padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = Color.White,
            strokeWidth = 3.dp,
        )

        // With empty text the panel holds only the spinner, with no spacer, making it 32dp plus
        // 14dp padding per side, or 60dp square.
        if (text.isNotEmpty()) {
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = text,
                color = Color.White,
                fontSize = 16.sp,
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun LoadingViewPreview() {
    // The preview draws LoadingContent without the Dialog, so the window and dim settings are not
    // shown.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        LoadingContent("加载中...")
    }
}
