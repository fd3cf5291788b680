/*
 * Shows a full-screen dimmed overlay for previewing an image before it is shared. The overlay has
 * a close button at the top left, a rounded card in the middle with the bitmap in a vertically
 * scrollable area whose height is capped at a fraction of the screen, and a row of two actions
 * below. The caller owns the bitmap and all behaviour: the content only passes the bitmap to
 * onShareFriend or onSaveImage, or calls onClose. When bitmap is null, a placeholder text replaces
 * the image and both actions do nothing.
 */
package com.quavalia.business_share_pay.dialog

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 纯分享预览 Content：负责分享图片预览 UI
 * - 上面：圆角内容卡片（可滚动）
 * - 下面：发送/保存等操作按钮
 */
@Composable
fun ShareImagePreviewContent(
    isDark: Boolean,
    bitmap: Bitmap?,
    onShareFriend: (Bitmap) -> Unit,
    onSaveImage: (Bitmap) -> Unit,
    onClose: () -> Unit
) {
    // Reading LocalConfiguration makes this recompose when the configuration changes, for example
    // on rotation, so the image cap follows the new screen height.
    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    // The cap is screen height in dp times maxHeightRatio; with an 800dp screen and a ratio of 0.6
    // the image area could grow to at most 480dp before it scrolls.
    val maxImageHeight: Dp = (screenHeightDp * PreviewUi.maxHeightRatio).dp

    // The close button background follows the theme at closeBoxAlpha translucency, and its icon
    // uses textColor, the opposite of that background, for contrast.
    val closeBtnBgColor =
        (if (isDark) Color.Black else Color.White).copy(alpha = PreviewUi.closeBoxAlpha)
    val textColor = if (isDark) Color.White else Color.Black
    val cardBgColor = if (isDark) PreviewUi.cardBgColor else Color.White

    // Mask and padding sit on the outermost box, so the close button, card and action row all
    // share the same inset from the screen edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PreviewUi.maskColor)
            .padding(PreviewUi.overlayPaddingH, PreviewUi.overlayPaddingV)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The top spacing pushes the close button down from the padded top edge.
            Spacer(modifier = Modifier.height(PreviewUi.topSpacing))

            // 左上关闭按钮
            val closeInteractionSource =
                remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
            // With indication set to null, taps show no ripple. align(Start) overrides the
            // column's centred alignment for this child only.
            Box(
                modifier = Modifier
                    .size(PreviewUi.closeBoxSize)
                    .align(Alignment.Start)
                    .background(closeBtnBgColor, CircleShape)
                    .clickable(
                        interactionSource = closeInteractionSource,
                        indication = null
                    ) {
                        onClose()
                    },
                contentAlignment = Alignment.Center
            ) {
                // Uses a platform drawable, so no app resource is needed for the close glyph.
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_menu_close_clear_cancel),
                    contentDescription = "关闭",
                    modifier = Modifier.size(PreviewUi.closeIconSize),
                    tint = textColor
                )
            }

            // 中间圆角内容卡片（可滚动的图片预览）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The surrounding box takes weight(1f), so the card gets the height left between
                // the close button and the actions and is centred in it. The card itself wraps its
                // content up to maxImageHeight.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            cardBgColor,
                            RoundedCornerShape(PreviewUi.cardRadius)
                        )
                        .padding(
                            horizontal = PreviewUi.cardPaddingH,
                            vertical = PreviewUi.cardPaddingV
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Remembered outside the branch, so the same scroll state object is kept when
                    // bitmap switches between null and an image.
                    val scrollState = rememberScrollState()

                    if (bitmap != null) {
                        // 中间圆角大卡片内的图片滚动区域：
                        // - 宽度始终撑满卡片（FillWidth 等比缩放）
                        // - 高度不超过屏幕高度乘以 maxHeightRatio，超出后通过垂直滚动查看全图
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = maxImageHeight)
                                .verticalScroll(scrollState),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // Keyed on the bitmap instance, so conversion runs again only when a
                            // different Bitmap object is passed in.
                            val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
                            // FillWidth scales the image to the box width and keeps its aspect
                            // ratio. A 720×4000 bitmap shown 360dp wide becomes 2000dp tall, which
                            // exceeds the cap, so the rest is reached by scrolling.
                            Image(
                                bitmap = imageBitmap,
                                contentDescription = "预览图片",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.TopCenter),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    } else {
                        // 兜底占位，避免空白
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = maxImageHeight),
                            contentAlignment = Alignment.Center
                        ) {
                            // The placeholder keeps the card from collapsing to just its padding
                            // when no bitmap is available.
                            Text(
                                text = "图片加载失败",
                                color = Color(0xFF999999),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }

            // Both action lambdas below check bitmap for null before calling back, so taps are
            // ignored when there is no image to send or save.
            Spacer(modifier = Modifier.height(PreviewUi.actionsSpacingTop))

            // 底部按钮区域：发送 / 保存
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 发送按钮
                ActionItem(
                    isDark = isDark,
                    label = "发送朋友",
                    icon = {
                        Icon(
                            imageVector = Icons.Default.Send,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    onClick = { if (bitmap != null) onShareFriend(bitmap) }
                )

                // 保存按钮
                ActionItem(
                    isDark = isDark,
                    label = "保存图片",
                    icon = {
                        Icon(
                            imageVector = Icons.Default.Download,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    onClick = { if (bitmap != null) onSaveImage(bitmap) }
                )
            }
            // Two spacers stack: a fixed 30dp plus PreviewUi.bottomSpacing below the action row.
            Spacer(modifier = Modifier.height(30.dp))
            Spacer(modifier = Modifier.height(PreviewUi.bottomSpacing))
        }
    }
}

/**
 * Draws one action as a 52dp rounded square holding the icon slot, with an 8dp gap and a label
 * below. The whole column, including the label, is the click target, with no ripple. The
 * dark-theme background uses a fixed 0.45 alpha, while light theme reuses closeBoxAlpha, and the
 * label is white in both themes.
 */
@Composable
private fun ActionItem(
    isDark: Boolean,
    label: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit
) {
    val bg = if (isDark) Color.Black.copy(alpha = 0.45f) else Color.White.copy(alpha = PreviewUi.closeBoxAlpha)
    val text = Color.White
    // Remembered so the same interaction source survives recomposition of each item.
    val interaction = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    Column(
        modifier = Modifier.clickable(interactionSource = interaction, indication = null) { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .background(bg, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The caller decides the icon size and tint; both current callers pass a 24dp white
            // vector.
            icon()
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = text,
            fontSize = 14.sp
        )
    }
}

/**
 * 图片预览 Content 的示例预览。
 */
@Preview(showBackground = true)
@Composable
private fun ShareImagePreviewContentPreview() {
    // 构造一张长图（示例）
    val longBitmap = remember {
        // 720×4000 pixels in ARGB_8888 at 4 bytes each is 11,520,000 bytes, so the sample is built
        // once inside remember rather than on every recomposition.
        val width = 720
        val height = 4000
        val bmp = android.graphics.Bitmap.createBitmap(
            width,
            height,
            android.graphics.Bitmap.Config.ARGB_8888
        )
        // The canvas draws straight into bmp, so every draw call below changes the remembered
        // bitmap.
        val canvas = android.graphics.Canvas(bmp)
        val paint = android.graphics.Paint().apply {
            isAntiAlias = true
            textSize = 40f
        }

        // 背景
        canvas.drawColor(android.graphics.Color.WHITE)

        // 顶部标题
        paint.color = android.graphics.Color.parseColor("#2FB7F3")
        // A 160px band across the full width forms the header; the title baseline at 110 sits
        // inside it.
        canvas.drawRect(0f, 0f, width.toFloat(), 160f, paint)
        paint.color = android.graphics.Color.WHITE
        paint.textSize = 48f
        canvas.drawText("图片预览示例", 40f, 110f, paint)

        // 中间文本
        paint.color = android.graphics.Color.BLACK
        paint.textSize = 36f
        // Body text starts below the header band at baseline 220.
        var y = 220f
        for (i in 1..2000) {
            canvas.drawText("这是长图第 $i 行内容，用于预览滚动效果。", 40f, y, paint)
            y += 44f
        }
        // The finished bitmap is the value of the remember block.
        bmp
    }

    // Renders the dark variant with no-op callbacks, so only layout and scrolling can be checked
    // here.
    ShareImagePreviewContent(
        isDark = true,
        bitmap = longBitmap,
        onShareFriend = { /* no-op in preview */ },
        onSaveImage = { /* no-op in preview */ },
        onClose = { /* no-op in preview */ }
    )
}
