/*
 * Draws a 220dp-tall header for a training-room screen: a 200dp coloured band sitting below the
 * status bar, with an exit button at its top-left and a centred 96dp image, plus a white pill
 * label that overlaps the band's bottom edge. The caller supplies the colours, the image resource,
 * the label text and the exit callback. contentColor tints both the button text and the label. A
 * preview renders the header with sample colours and a drawable.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_session.R

@Composable
fun CognitionTitleBar(
    backgroundColor: Color,
    contentColor: Color,
    imageRes: Int,
    bottomText: String,
    onExitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer box is 20dp taller than the coloured band, so the bottom-centred label hangs
    // partly below the band.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Insets padding comes after background, so the colour fills behind the status bar while
        // content starts below it. Because the height stays fixed at 200dp, a taller status bar
        // leaves less room for the button and image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(backgroundColor)
                .align(Alignment.TopStart)
                .windowInsetsPadding(WindowInsets.statusBars),
            contentAlignment = Alignment.Center
        ) {
            // Aligned within the band's padded area, so the 12dp offsets are measured from below
            // the status bar.
            Button(
                onClick = onExitClick,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 12.dp, top = 12.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = contentColor
                ),
                contentPadding = PaddingValues(
                    horizontal = 14.dp,
                    vertical = 3.dp
                )
            ) {
                Text(
                    text = "退出训练室",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // With no content description, accessibility services skip the image.
            Image(
                painter = painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                contentScale = ContentScale.Fit
            )
        }

        // Aligned to the outer box's bottom rather than the band's, which produces the overlap.
        Surface(
            modifier = Modifier.align(Alignment.BottomCenter),
            shape = RoundedCornerShape(22.dp),
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            Text(
                text = bottomText,
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                color = contentColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Preview-only: it passes a no-op exit callback.
 */
@Composable
@Preview
private fun CognitionTitleBarPreview() {
    CognitionTitleBar(
        backgroundColor = Color(0xFF5DADE2),
        contentColor = Color(0xFF2471A3),
        imageRes = R.drawable.session_banner_icon_memery,
        bottomText = "记忆力训练室",
        onExitClick = {}
    )
}
