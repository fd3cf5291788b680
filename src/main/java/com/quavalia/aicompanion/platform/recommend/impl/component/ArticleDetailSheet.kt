/*
 * Draws one article as a white sheet covering the bottom 85% of the screen. A fixed button row for
 * previous, collapse and next sits above a scrolling body of title, text and images. The sheet
 * keeps no state; the caller picks the article, opens or closes each direction and handles
 * collapse.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage

/**
 * The article detail layer over the feed: title, text and images of one article, with collapse
 * and previous/next article ([onNavigate] gets -1 or +1).
 */
@Composable
fun ArticleDetailSheet(
    item: VodContentItem,
    canPrev: Boolean,
    canNext: Boolean,
    onCollapse: () -> Unit,
    onNavigate: (Int) -> Unit,
) {
    // The outer Box fills the full height and aligns its child to the bottom, so the 85% sheet
    // leaves the top 15% uncovered.
    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.BottomCenter) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.85f)
                .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .padding(16.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // At either end the buttons are disabled, not hidden, so all three keep their
                // places in the row.
                TextButton(onClick = { onNavigate(-1) }, enabled = canPrev) { Text("上一篇") }
                TextButton(onClick = onCollapse) { Text("收起") }
                TextButton(onClick = { onNavigate(1) }, enabled = canNext) { Text("下一篇") }
            }
            // weight(1f) gives the scrolling body all the height left under the button row, so
            // long articles scroll while the buttons stay put.
            Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                Text(item.title.orEmpty(), fontSize = 18.sp, fontWeight = FontWeight.Medium, color = Color(0xFF222222))
                // The body falls back to the description only when content is null, and to empty
                // text when both are null; an empty content string is shown as is.
                Text(
                    item.content ?: item.description.orEmpty(),
                    fontSize = 16.sp,
                    color = Color(0xFF444444),
                    modifier = Modifier.padding(vertical = 12.dp),
                )
                // Blank image URLs are dropped before loading, so empty entries take no space.
                item.images.filter { it.isNotBlank() }.forEach { url ->
                    AppAsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
                }
            }
        }
    }
}
