/*
 * Draws a full-width top bar with a centered title, a back icon at the start and an optional close
 * icon at the end; both icons call the same onBackClick. The String overload wraps its text in an
 * AnnotatedString colored with textColor and hands everything to the AnnotatedString overload,
 * which does all the layout.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.common.R

/**
 * 顶部导航栏：左侧返回按钮、居中标题，可选右侧关闭按钮
 */
@Composable
fun TopBarNavigateWithBack(
    title: AnnotatedString,
    background: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    iconColor: Color = Color.Unspecified,
    onBackClick: () -> Unit,
    topPadding: Int = 60,
    textSize: Int = 19,
    showClose: Boolean = false,
) {
    // contentAlignment Center puts the title in the middle, while each IconButton overrides this
    // with its own align; with defaults the content sits 60dp from the top, 20dp from the start
    // and 12dp from the end.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .padding(
                start = 20.dp,
                top = topPadding.dp,
                end = 12.dp,
                bottom = 0.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // 左侧返回按钮
        IconButton(
            modifier = Modifier
                .size(DpSize(16.dp, 16.dp))
                .align(Alignment.CenterStart), // 显式对齐到左侧
            onClick = onBackClick,
        ) {
            // The default tint, Color.Unspecified, draws the drawable in its own colors without
            // tinting.
            Icon(
                modifier = Modifier,
                painter = painterResource(R.drawable.basic_ic_back),
                contentDescription = "返回按钮",
                tint = iconColor
            )
        }

        // 居中标题
        Text(
            text = title,
            fontSize = textSize.sp,
            fontWeight = FontWeight.W500
        )
        // Closing also calls onBackClick, and this button keeps IconButton's default size, unlike
        // the 16dp back button.
        if (showClose) {
            // 右侧关闭按钮
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.CenterEnd), // 显式对齐到右侧
            ) {
                Icon(
                    modifier = Modifier,
                    painter = painterResource(R.drawable.basic_ic_close),
                    contentDescription = "关闭按钮",
                    tint = iconColor
                )
            }
        }
    }
}


/**
 * Its default textSize is 18, while the AnnotatedString overload defaults to 19.
 */
@Composable
fun TopBarNavigateWithBack(
    title: String,
    background: Color = LocalQuavaLiaColors.current.basic_color_bg_ffffff_000000,
    textColor: Color = LocalQuavaLiaColors.current.basic_color_txt_333333_ffffff,
    iconColor: Color = Color.Unspecified,
    onBackClick: () -> Unit,
    topPadding: Int = 60,
    textSize: Int = 18,
    showClose: Boolean = false,
) {
    // textColor becomes a span over the whole title because the delegate's Text takes no color
    // argument.
    val annotatedTitle = buildAnnotatedString {
        withStyle(style = SpanStyle(color = textColor)) {
            append(title)
        }
    }
    // Arguments go by position, so they must keep the delegate's parameter order.
    TopBarNavigateWithBack(
        annotatedTitle,
        background,
        iconColor,
        onBackClick,
        topPadding,
        textSize,
        showClose,
    )
}


/**
 * Renders the String overload with only the required arguments: no close button, an 18sp title and
 * 60dp top padding.
 */
@Composable
@Preview
fun TopBarWithBackPreview() {
    TopBarNavigateWithBack(
        title = "标题2",
        onBackClick = {},
    )
}
