/*
 * Draws a full-width screen header with a back icon button pinned to the start and a single-line
 * centered title, on a colored background that extends under the status bar. It holds no state,
 * and back presses go straight to the caller's onBackClick. A preview shows it with a sample
 * title.
 */
package com.quavalia.aicompanion.platform.designsystem.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.theme.basic_topbar_title_color

/**
 * 通用标题栏
 * @param onBackClick 返回点击事件
 */
@Composable
fun CommonScreenTopBar(
    title: String? = null,
    titleColor: Color = basic_topbar_title_color,
    @DrawableRes backIcon: Int = R.drawable.basic_ic_back_black,
    iconColor: Color = Color.Unspecified,
    containerColor: Color = Color.White,
    onBackClick: () -> Unit
) {
    // The background comes before padding and statusBarsPadding, so the container color also fills
    // the status bar area and the 6dp inset, while the content sits below the status bar.
    Box(
        modifier = Modifier
            .background(containerColor)
            .fillMaxWidth()
            .padding(6.dp)
            .statusBarsPadding()
    ) {
        // Both children align inside the same Box, so the title is centered on the whole bar width
        // rather than on the space beside the icon.
        IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.CenterStart)) {
            // The default Color.Unspecified tint leaves the drawable's own colors as they are.
            Icon(painter = painterResource(id = backIcon), contentDescription = "back", tint = iconColor)
        }
        // A null title becomes empty text, so the bar keeps its layout. maxLines = 1 stops long
        // titles from wrapping.
        Text(
            text = title ?: "",
            modifier = Modifier.align(Alignment.Center),
            color = titleColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * The black backdrop makes the white default container visible.
 */
@Preview
@Composable
fun CommonScreenTopBarPreview() = Box(
    modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
) {
    CommonScreenTopBar(
        title = "测试标题",
        onBackClick = {}
    )
}
