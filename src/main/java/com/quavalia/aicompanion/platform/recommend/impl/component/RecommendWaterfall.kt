/*
 * Shows a paged feed of content items as a two-column staggered grid of cards. Each loaded item is
 * first passed through resolvePatch, and the card shows and reports the patched item. A card is a
 * cover image with a play badge, a bold title and, for videos only, a short text below. The grid
 * state comes from the caller, so scroll position lives outside this composable.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.itemKey
import androidx.paging.compose.LazyPagingItems
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodContentType
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage

/**
 * gridState has no default and sits after modifier, so callers must pass it by name.
 */
@Composable
fun RecommendWaterfall(
    lazyPagingItems: LazyPagingItems<VodContentItem>,
    onItemTap: (VodContentItem, Int) -> Unit,
    resolvePatch: (VodContentItem) -> VodContentItem,
    modifier: Modifier = Modifier,
    gridState: LazyStaggeredGridState,
) {
    // The grid has no horizontal padding; each card's 4dp side padding gives an 8dp gap between
    // the columns.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = modifier,
        state = gridState,
        contentPadding = PaddingValues(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 30.dp),
        verticalItemSpacing = 6.dp,
    ) {
        // contentId is the item key, so it must be unique among loaded items. Reading
        // lazyPagingItems[index] lets Paging load more items as the list scrolls. A null item (a
        // placeholder) draws nothing. The patched item, not the raw one, goes to onItemTap with
        // its index.
        items(
            count = lazyPagingItems.itemCount,
            key = lazyPagingItems.itemKey { it.contentId },
        ) { index -> lazyPagingItems[index]?.let { content -> resolvePatch(content).let { patched -> WaterfallCard(patched, onClick = { onItemTap(patched, index) }) } } }
    }
}

@Composable
private fun WaterfallCard(item: VodContentItem, onClick: () -> Unit) {
    // Clipping before background and clickable keeps both the white fill and the touch ripple
    // inside the rounded corners.
    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp).clip(RoundedCornerShape(8.dp))
        .background(Color.White).clickable(onClick = onClick)) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A width-to-height ratio of 0.75 makes a 150dp-wide card 200dp tall. The grey fill
            // shows when the cover is missing or still loading.
            Box(modifier = Modifier.fillMaxWidth().aspectRatio(0.75f).background(Color(0xFFF2F2F2))) {
                // A null or blank coverUrl adds no image, leaving only the grey box.
                item.coverUrl?.takeIf { it.isNotBlank() }?.let { AppAsyncImage(model = it, contentDescription = item.title, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop) }
                // Only VIDEO items get the round dark play badge in the top-right corner.
                if (item.vodType == VodContentType.VIDEO) Box(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).size(31.dp).background(Color(0x61000000), CircleShape), contentAlignment = Alignment.Center) {
                    Image(painter = painterResource(R.drawable.ic_play_media), contentDescription = null, modifier = Modifier.size(17.dp), contentScale = ContentScale.Fit)
                }
            }
            Column(modifier = Modifier.padding(horizontal = 6.dp, vertical = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // A null title shows as empty text but still takes its space.
                Text(text = item.title.orEmpty(), color = Color(0xFF333333), fontSize = 16.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
                // The body text shows only for VIDEO items with non-blank content.
                item.content?.takeIf { item.vodType == VodContentType.VIDEO && it.isNotBlank() }?.let { Text(text = it, modifier = Modifier.padding(top = 4.dp), color = Color(0xFF333333), fontSize = 12.5.sp, overflow = TextOverflow.Ellipsis, maxLines = 2) }
            }
        }
    }
}
