package com.quavalia.feature_login.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_login.R

private val PageBg       = Color(0xFFFFFFFF)  // #ffffff
private val TitleColor   = Color(0xFF1A1A1A)  // #1a1a1a
/**
 * Same color as TitleColor with alpha 0x80 (128/255, about 50%).
 */
private val HintColor    = Color(0x801A1A1A)  // rgba(26,26,26,0.5)
private val Accent       = Color(0xFFFF0000)  // 主色

@Composable
private fun InterestHeader() {
    // Height follows width at 250/375, so a 375dp-wide screen gives a 250dp header and wider
    // screens grow it proportionally.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(375f / 250f)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box draws children in order: image first, then the fade, then the text on top. Crop
        // fills the box and trims the sides and bottom while keeping the top.
        Image(
            painter = painterResource(id = R.drawable.interest_select_header),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
        )
        // 底部渐变淡出到页面背景白色，画面自然融入
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(56.dp)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            PageBg,
                        )
                    )
                )
        )
        // The 150dp end padding keeps the text to the left part of the header; at 375dp width the
        // column is 201dp wide.
        Column(
            modifier = Modifier
                .statusBarsPadding()                       // 状态栏下方留出安全距离
                .padding(start = 24.dp, top = 12.dp, end = 150.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The explicit line break forces exactly two title lines.
            Text(
                text = "找到热爱\n遇见同好",
                color = TitleColor,
                fontSize = 32.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 40.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "选出你的兴趣，开启精彩生活。",
                color = TitleColor,
                fontSize = 14.sp,
                lineHeight = 16.sp,
            )
        }
    }
}

/**
 * Section heading: accent bar, title and optional hint.
 */
@Composable
private fun SectionTitle(title: String, hint: String? = null) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier,
    ) {
        // 左侧主色竖条
        Box(
            modifier = Modifier
                .width(4.dp)
                .height(15.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Accent)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = title,
            color = TitleColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 28.sp,
        )
        // With a null hint only the title is shown. No space is added between title and hint.
        if (hint != null) {
            Text(
                text = hint,
                color = HintColor,
                fontSize = 18.sp,
                lineHeight = 28.sp,
            )
        }
    }
}
