/*
 * Shows a session image loaded from a URL in a full-width row, aligned to the start or the end,
 * and sizes it by the shape of the loaded image. A Glide RequestListener writes the remembered
 * ratio state when the image loads, and the recomposition that follows replaces the loose pre-load
 * bounds with a fixed portrait or landscape frame. An optional white border, rounded clipping and
 * a click handler that passes the image URL back all go on the same modifier chain.
 */
package com.quavalia.feature_session.view.component.compose

import android.graphics.drawable.Drawable
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quavalia.feature_session.data.SessionImageResponse

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun SessionImageCard(
    showBorder: Boolean,
    alignEnd: Boolean,
    data: SessionImageResponse,
    onImageClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val roundedShape = RoundedCornerShape(12.dp)
    // 0 = not loaded yet, 1 = portrait, 2 = landscape
    var ratio by remember { mutableStateOf(0) }
    val listener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // An image taller than it is wide counts as portrait (1); square and wider images
            // count as landscape (2). For example, 600x800 gives 1 and 800x600 gives 2.
            val imageRatio =
                if (resource.intrinsicHeight > resource.intrinsicWidth) 1 else 2
            ratio = imageRatio
            // Returning false lets Glide still deliver the drawable to its target, so the image is
            // drawn.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide, and ratio stays 0, so the card
            // keeps its pre-load bounds.
            return false
        }
    }
    val alignMode = if (alignEnd) Alignment.CenterEnd else Alignment.CenterStart
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = alignMode) {
        val imageUrl = data.imageUrl
        // Portrait is 230dp high at 3:4, which makes it 172.5dp wide. Landscape is 180dp wide at
        // 4:3, which makes it 135dp high. Before loading, the 10dp minimum height keeps the image
        // from having zero height.
        val imageRatioModifier = when (ratio) {
            1 -> Modifier
                .height(230.dp)
                .aspectRatio(3f / 4f)

            2 -> Modifier
                .width(180.dp)
                .aspectRatio(4f / 3f)

            else -> Modifier
                .widthIn(max = 180.dp)
                .heightIn(min = 10.dp)
        }
        // The border is added before the clip, and the clip and click chained after this
        // if-expression apply in both branches.
        val finalModifier = if (showBorder) {
            imageRatioModifier
                .border(0.8.dp, Color.White, roundedShape)
        } else {
            imageRatioModifier
        }
            .clip(roundedShape)
            .clickable { onImageClick(data.imageUrl) }
        // Crop scales the image to fill the fixed frame and trims the overflow.
        GlideImage(
            model = imageUrl,
            contentDescription = "session_image",
            modifier = finalModifier,
            contentScale = ContentScale.Crop,
            requestBuilderTransform = remember(listener) {
                { it.listener(listener) }
            }
        )
    }
}

@Preview
@Composable
private fun SessionImageCardPreview() {
    val response = SessionImageResponse(
        imageUrl = "https://example.com/sample.jpg"
    )

    // The preview shows the bordered, start-aligned variant with a click handler that does
    // nothing.
    SessionImageCard(
        showBorder = true,
        alignEnd = false,
        data = response,
        onImageClick = {}
    )
}
