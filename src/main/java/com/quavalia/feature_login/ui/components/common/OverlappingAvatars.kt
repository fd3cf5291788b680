/*
 * Draws a horizontal row of circular avatar images from drawable resource ids, each shifted left
 * over the one before it. Negative spacing produces the overlap, and each avatar's z-index follows
 * its position so later avatars paint on top.
 */
package com.quavalia.feature_login.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * With n avatars the row spans n*avatarWidth minus (n-1)*overlap; three default avatars give 198 -
 * 44 = 154dp, and an empty list draws nothing.
 */
@Composable
fun OverlappingAvatars(
    imageUrls: List<Int>,
    avatarWidth: Dp = 66.dp,
    avatarHeight: Dp = 63.dp,
    overlap: Dp = 22.dp,
) {
    // Negative spacing makes each avatar overlap the previous one.
    Row(
        modifier = Modifier
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.spacedBy(-overlap),
        verticalAlignment = Alignment.Top
    ) {

        // The z-index equals the list position, so avatar 0 sits beneath all others and the last
        // avatar is fully visible.
        imageUrls.forEachIndexed { index, resId ->
            Box(
                modifier = Modifier
                    .width(avatarWidth)
                    .height(avatarHeight)
                    .clip(CircleShape)
                    .zIndex(index.toFloat()),
                contentAlignment = Alignment.TopStart
            ) {
                // Crop fills the clipped circle without distortion, trimming any overflow;
                // descriptions count from "Avatar 0".
                Image(
                    painterResource(resId),
                    contentDescription = "Avatar $index",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
