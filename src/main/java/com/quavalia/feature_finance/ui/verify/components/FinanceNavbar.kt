/*
 * Draws a top bar with a tappable back glyph on the left, a one-line title and an empty box on the
 * right. The right box is the same 32dp width as the back button, so the title stays centred
 * across the whole bar. The outer Box fills the background and adds the status-bar inset. So the
 * total height is the status-bar inset plus `height`.
 */
package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Finance-only navbar: 返回 | 标题居中 | 右侧占位（与返回按钮等宽）
 * - 带系统状态栏内边距（statusBarsPadding）；
 */
@Composable
fun FinanceNavbar(
    title: String,
    onBack: () -> Unit,
    backgroundColor: Color = Color.White,
    textColor: Color = Color(0xFF1A1A1A),
    showDivider: Boolean = true,
    height: Dp = 48.dp
) {
        // Status-bar padding is applied after the background, so the colour also fills the area
        // behind the status bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .statusBarsPadding()
        ) {
            // With the defaults, the row is 48dp tall. The title gets the full width minus 24dp of
            // side padding and the two 32dp boxes, which leaves width minus 88dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height)
                    .let { if (showDivider) it.padding(bottom = 0.dp) else it }
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 左侧：返回按钮
                val interaction = remember { MutableInteractionSource() }
                // Passing indication = null means a tap gives no ripple or press feedback. The
                // interaction source is remembered so the same instance is kept across
                // recompositions.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable(interactionSource = interaction, indication = null, onClick = onBack),
                    contentAlignment = Alignment.Center
                ) {
                    // 用 Unicode 绘制返回箭头
                    Text("\u2039", color = textColor, fontSize = 28.sp, fontWeight = FontWeight.Medium)
                }

                // 中间标题：使用 weight(1f) 在中间区域左右自适应居中
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 右侧占位，与返回按钮等宽，保证标题视觉居中
                Box(modifier = Modifier.size(32.dp))
            }

            // The divider is a sibling inside the outer Box, so it adds no height to the bar.
            if (showDivider) {
                // Aligned to BottomCenter, the 1dp line is drawn on top of the bottom edge of the
                // row instead of below it.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFF1F3F5))
                )
            }
        }
}
