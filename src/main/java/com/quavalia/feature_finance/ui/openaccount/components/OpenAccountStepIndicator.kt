/*
 * Draws a two-step progress header as a white column. The top row centres step dot 1, a short
 * connector and step dot 2, and a full-width 1dp divider sits below it. Only the step number
 * decides highlighting. Dot 1 is always active, while the connector and dot 2 turn to the primary
 * colour once step reaches 2. StepDot draws each circle, and the file-level colour constants are
 * shared between the dots and the connector.
 */
package com.quavalia.feature_finance.ui.openaccount.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 开户信息填写的步骤指示。
 *
 * 上半：两个步骤圆点，中间一段宽 40 的连接线；下半：一条贯穿宽度的 1dp 分隔线。
 * 步骤 1 始终高亮；步骤 2 与连接线在 step >= 2 时高亮。
 *
 * @param step 当前所在步骤（从 1 开始）。
 */
@Composable
fun OpenAccountStepIndicator(
    step: Int,
    modifier: Modifier = Modifier,
) {
    // For example, step = 1 gives an active dot 1, an idle grey connector and an outlined dot 2,
    // while step = 2 or 5 makes all three primary. Step 0 or a negative step still shows dot 1 as
    // active.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 上半：步骤圆点 + 连接线
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 步骤 1：始终高亮
            StepDot(number = 1, active = true)
            // 两个圆点之间的连接线，宽 40
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(40.dp)
                    .height(2.dp)
                    .background(if (step > 1) Primary else LineIdle),
            )
            // 步骤 2：step >= 2 时高亮
            StepDot(number = 2, active = step >= 2)
        }
        // 底部分隔线（贯穿整个宽度，高 1dp）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFE9ECEF)),
        )
    }
}

/** 步骤圆点：高亮 = 主色圆点 + 白色序号；未高亮 = 白底描边圆点 + 灰色序号。 */
@Composable
private fun StepDot(number: Int, active: Boolean) {
    val shape = CircleShape
    // The fill is chosen as a whole modifier so that it can be chained after the clip, and either
    // way the circle is always opaque.
    val bg = if (active) Modifier.background(Primary) else Modifier.background(Color.White)
    // Only inactive dots get an outline, drawn with the same circle shape so it follows the
    // clipped edge. Active dots rely on the primary fill alone.
    val ring =
        if (active) Modifier else Modifier.border(1.5.dp, InactiveBorder, shape)
    // The order matters. Clip comes first, so the background fill is circular, and the ring is
    // drawn after the fill, so it sits on top of the white background.
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(shape)
            .then(bg)
            .then(ring),
        contentAlignment = Alignment.Center,
    ) {
        // The number is shown as plain text, so any Int renders; for example, number = 2 becomes
        // "2". Its colour flips with active so it contrasts with the fill.
        Text(
            text = number.toString(),
            color = if (active) Color.White else InactiveText,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * This primary colour is used both for the active dots and for the connector when step > 1, so
 * changing it recolours both.
 */
private val Primary = Color(0xFF3B5BDB)
private val InactiveBorder = Color(0xFFDEE2E6)
private val InactiveText = Color(0xFF868E96)
private val LineIdle = Color(0xFFE9ECEF)
