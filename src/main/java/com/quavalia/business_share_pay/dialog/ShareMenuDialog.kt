/*
 * Shows a bottom share sheet in a popup that slides up once its height is known and slides back
 * down before reporting a close. ShareMenuContent keeps three remembered values: the vertical
 * offset animation, the measured sheet height and a flag for whether the entry slide has finished.
 * The close icon reads these values to choose between animating out and closing at once. The two
 * ShareItem entries only forward a ShareMenuAction to onAction and leave dismissal to the caller.
 */
package com.quavalia.business_share_pay.dialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.blankj.utilcode.util.SnackbarUtils
import com.quavalia.common.R

import kotlinx.coroutines.launch

/**
 * 分享菜单弹窗（底部，带关闭按钮与两个选项）
 */

@Composable
fun ShareMenuContent(
    onClose: () -> Unit,
    onAction: (ShareMenuAction) -> Unit
) {
    // 关闭时执行向下滑出，完成后回调 onClose
    val scope = rememberCoroutineScope()
    // The popup is not focusable and ignores outside taps, so the close icon is the only dismissal
    // path here. With clipping disabled, the offset sheet can be drawn below the window edge.
    Popup(
        alignment = Alignment.BottomCenter,
        properties = PopupProperties(
            focusable = false,
            dismissOnClickOutside = false,
            clippingEnabled = false
        )
    ) {
        // The large start value keeps the sheet far off screen until its height is measured, so it
        // never appears at rest before sliding in.
        val animY = remember { Animatable(100000f) }
        // A value of zero means not measured yet; it doubles as the guard that lets the entry
        // animation start only once.
        var contentHeightPx by remember { mutableStateOf(0f) }
        // Becomes true only after the entry slide completes.
        var hasShown by remember { mutableStateOf(false) }
        Column(modifier = Modifier
            .offset { IntOffset(x = 0, y = animY.value.toInt()) }
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .onGloballyPositioned { coords ->
                // 首次测量高度后：snapTo(高度) -> animateTo(0)
                val h = coords.size.height.toFloat()
                // Layout callbacks repeat on later passes, but once a positive height is stored
                // this check fails, so the slide is not restarted. A zero-height first pass is
                // skipped and the next one is used.
                if (h > 0f && contentHeightPx == 0f) {
                    contentHeightPx = h
                    scope.launch {
                        // For example, a 600 px sheet jumps from 100000 to 600, just below the
                        // bottom edge, and then eases to 0 over 220 ms.
                        animY.snapTo(contentHeightPx)
                        animY.animateTo(0f, animationSpec = tween(220, easing = FastOutSlowInEasing))
                        hasShown = true
                    }
                }
            }
            .padding(horizontal = 16.dp, vertical = 16.dp)) {// 顶部标题+关闭按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "分享至", color = Color(0xFF333333), fontSize = 16.sp)
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_close_clear_cancel),
                    contentDescription = "关闭",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The exit animation suspends, so it runs in a coroutine and onClose
                            // is called only after it ends.
                            scope.launch {
                                // 已完成弹出且高度已知时，先向下滑出再关闭
                                if (hasShown && contentHeightPx > 0f) {
                                    // Sliding to the stored height moves the sheet fully below its
                                    // resting position.
                                    animY.animateTo(contentHeightPx, animationSpec = tween(220, easing = FastOutSlowInEasing))
                                }
                                // If the icon is tapped during the entry slide, hasShown is still
                                // false, so onClose runs at once without an exit animation.
                                onClose()
                            }
                        },
                    tint = Color(0xFF666666)
                )
            }
            Spacer(Modifier.height(16.dp))
            // 两个操作：分享至微信 / 存为图片（带图标）
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Choosing an action does not animate the sheet away; the caller decides whether
                // to close it.
                ShareItem(
                    text = "分享至微信",
                    painter = painterResource(R.drawable.share_icon_wx),
                    onClick = { onAction(ShareMenuAction.WeChat) }
                )
                ShareItem(
                    text = "存为图片",
                    painter = painterResource(R.drawable.share_icon_img),
                    onClick = { onAction(ShareMenuAction.SaveImage) }
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun ShareItem(text: String, painter: Painter, onClick: () -> Unit) {
    // Each item is 120 dp wide and shows no ripple on tap, because the indication is null.
    Column(
        modifier = Modifier
            .width(120.dp)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { onClick() }),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the image's accessibility description.
        Image(
            painter = painter,
            contentDescription = text,
            modifier = Modifier.size(56.dp)
        )
        Spacer(Modifier.height(8.dp))
        Text(text = text, color = Color(0xFF333333), fontSize = 14.sp)
    }
}

@Preview(showBackground = true, name = "分享弹窗")
@Composable
private fun ShareMenuDialogPreview() {
    // In this preview, closing only calls SnackbarUtils.dismiss and actions do nothing.
    ShareMenuContent (
        onClose = { SnackbarUtils.dismiss() },
        onAction = {}
    )
}
