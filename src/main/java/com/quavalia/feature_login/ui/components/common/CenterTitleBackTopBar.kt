/*
 * Draws a top bar whose 48dp row sits below the status bar, with a circular white back button at
 * the start and a title centred across the whole bar. Both the icon and the title take their
 * colour from the same text colour of the passed palette.
 */
package com.quavalia.feature_login.ui.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.ui.theme.QuavaLiaColors

@Composable
fun CenterTitleBackTopBar(
    colors: QuavaLiaColors,
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same source survives recomposition; together with indication = null below,
    // taps on the back button show no ripple.
    val interaction = remember { MutableInteractionSource() }
    // statusBarsPadding comes before height, so the 48dp applies inside the inset: on a 24dp
    // status bar the bar is 72dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(48.dp)
            .padding(horizontal = 16.dp),
    ) {
        // Clipping before background makes the white 32dp fill a circle rather than a square.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(32.dp)
                .clip(CircleShape)
                .background(Color.White)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = onBackClick,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The 22dp arrow leaves 5dp on each side inside the 32dp circle.
            Icon(
                imageVector = Icons.Outlined.KeyboardArrowLeft,
                contentDescription = "返回",
                modifier = Modifier.size(22.dp),
                tint = colors.basic_color_txt_333333_ffffff,
            )
        }
        // Aligned to the centre of the outer Box, so the title is centred on the full padded width
        // regardless of the back button's width.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            color = colors.basic_color_txt_333333_ffffff,
        )
    }
}
