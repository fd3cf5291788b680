/*
 * Draws a full-width top bar with a title on the left and an optional close icon button on the
 * right. The String overload wraps its plain title in an AnnotatedString colored with titleColor,
 * then delegates to the AnnotatedString version, so all layout lives in one function. Default
 * colors are read from LocalQuavaLiaColors when each call is composed.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.common.R

/**
 * 顶部导航栏（仅标题 + 右侧关闭；不含返回按钮）
 *
 * @param title 标题
 * @param backgroundColor 背景色
 * @param iconTint 图标着色
 * @param onBackClick 关闭按钮点击回调
 * @param topPadding 顶部内边距
 * @param textSize 标题字号（默认 32sp）
 * @param showClose 是否在右侧显示关闭按钮（默认 true）
 */
@Composable
fun TopBarNavigate(
    title: AnnotatedString,
    backgroundColor: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    iconTint: Color = Color.Unspecified,
    onBackClick: () -> Unit,
    topPadding: Int = 60,
    textSize: Int = 32,
    showClose: Boolean = true
) {
    // Insets are 20dp at the start, 12dp at the end and none at the bottom; topPadding is an Int
    // turned into dp, so the default 60 gives 60.dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(
                start = 20.dp, top = topPadding.dp, end = 12.dp, bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width left after the 44dp button, so a long title
        // wraps instead of pushing the button out; without the button it fills the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = textSize.sp,
            fontWeight = FontWeight.W300,
        )
        // When false, no button is placed, so onBackClick is never called from this bar.
        if (showClose) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.size(DpSize(44.dp, 44.dp))
            ) {
                // With the default Color.Unspecified tint, Material3 applies no color filter and
                // the drawable keeps its own colors.
                Icon(
                    painter = painterResource(id = R.drawable.basic_ic_close),
                    contentDescription = "关闭按钮",
                    tint = iconTint
                )
            }
        }
    }
}

/**
 * 顶部导航栏的便捷重载：
 * - title 作为着色文本时，支持透传 titleColor
 * - 其余参数与 AnnotatedString 版本一致
 */
@Composable
fun TopBarNavigate(
    title: String,
    backgroundColor: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    titleColor: Color = LocalQuavaLiaColors.current.basic_color_txt_333333_ffffff,
    iconTint: Color = Color.Unspecified,
    onBackClick: () -> Unit,
    topPadding: Int = 60,
    textSize: Int = 32,
    showClose: Boolean = true
) {
    val colored = buildAnnotatedString {
        // pop(index) in finally closes the span even if append throws, so the color covers exactly
        // the title text.
        val index = pushStyle(SpanStyle(color = titleColor))
        try {
            append(title)
        } finally {
            pop(index)
        }
    }

    // No text color is passed on, so titleColor reaches the screen only through the span built
    // above.
    TopBarNavigate(
        title = colored,
        backgroundColor = backgroundColor,
        iconTint = iconTint,
        onBackClick = onBackClick,
        topPadding = topPadding,
        textSize = textSize,
        showClose = showClose
    )
}

@Preview
@Composable
fun TopBarPreview() {
    // Exercises the String overload with every default: 32sp title, 60dp top inset and a visible
    // close button.
    TopBarNavigate(
        title = "标题",
        onBackClick = {}
    )
}
