/*
 * Draws a section divider: a title centred between two horizontal lines, with an optional
 * full-width image below it. Both composables pull their sizes and colours from DivideLineSpec
 * through with(...), so changing that object restyles every divider.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * 分割线
 *
 * @param title 文字
 * @param imageUrl 分割线下方的图片，为空时不显示
 * @param modifier Modifier
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SessionDivideLine(title: String, imageUrl: String?, modifier: Modifier = Modifier) {
    with(DivideLineSpec) {
        Column(modifier = modifier.fillMaxWidth()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = VerticalPadding),
            ) {
                LineComponent(modifier = Modifier.weight(1f))
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = TextHorizontalPadding),
                    color = TextColor,
                    fontSize = TextFontSize,
                )
                LineComponent(modifier = Modifier.weight(1f))
            }
            // Only null hides the image; any non-null string, empty included, still reaches
            // GlideImage.
            if (imageUrl != null) {
                // FillWidth scales the image to the column's width and lets its height follow the
                // aspect ratio; the clip then rounds the corners by 16dp.
                GlideImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}

/**
 * 线
 *
 */
@Composable
private fun LineComponent(modifier: Modifier = Modifier) {
    // The Box sets only height, so it has no width of its own and needs the caller's modifier,
    // here a weight, to show.
    with(DivideLineSpec) {
        Box(
            modifier = modifier
                .height(LineHeight)
                .background(LineColor)
        )
    }
}

@Preview
@Composable
private fun SessionDivideLinePreview() {
    // A non-null imageUrl makes the preview take the image branch as well as the title row.
    SessionDivideLine(title = "以上为历史", imageUrl = "123")
}
