/*
 * Draws a column of three tappable actions for a feed card, each a label with an optional count
 * under it. Like and collect switch label and color with their on state, and comment has no count.
 * The bar keeps no state; callers pass flags, counts and click handlers.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The right-hand action column of a feed card: like, collect and comment with their counts. */
@Composable
fun LikeCollectBar(
    liked: Boolean,
    collected: Boolean,
    likeCount: Long,
    collectCount: Long,
    onLike: () -> Unit,
    onCollect: () -> Unit,
    onComment: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BarAction(if (liked) "已赞" else "点赞", likeCount, liked, onLike)
        BarAction(if (collected) "已收藏" else "收藏", collectCount, collected, onCollect)
        // A null count drops the number line, and false keeps the label white.
        BarAction("评论", null, false, onComment)
    }
}

@Composable
private fun BarAction(label: String, count: Long?, on: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The on state turns only the label red; the count stays white either way.
        Text(label, color = if (on) Color(0xFFFF4D4F) else Color.White, fontSize = 14.sp)
        if (count != null) Text(count.toString(), color = Color.White, fontSize = 12.sp)
    }
}
