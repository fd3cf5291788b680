/*
 * Renders a horizontally scrolling row of single-line filter chips: a fixed "全部" chip first, then
 * one chip for each VodCategory in list order. The row holds no selection state of its own. The
 * caller passes activeCategoryId and receives taps through onCategoryTap, so the highlighted chip
 * changes only when the caller feeds a new id back in. A null id highlights the leading chip.
 * CategoryChip draws every chip with the same size and styling rules.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.business.model.vod.VodCategory

/**
 * 分类筛选栏（16sp 字号）。
 *
 * 首项“全部”回调 null 以清除筛选，其余每个分类回调其 categoryId。
 */
@Composable
fun CategoryBar(
    categories: List<VodCategory>,
    activeCategoryId: Long?,
    onCategoryTap: (Long?) -> Unit,
) {
    // 上下 10dp，左右 15dp，chip 间距 6dp。
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 10.dp),
        contentPadding = PaddingValues(horizontal = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading chip is highlighted exactly when activeCategoryId is null, so storing the
        // null from this tap is what returns the bar to its unfiltered look.
        item {
            CategoryChip(
                label = "全部",
                selected = activeCategoryId == null,
                onClick = { onCategoryTap(null) },
            )
        }
        // Keying by categoryId lets LazyRow track chips across list changes; LazyRow rejects
        // duplicate keys at runtime. A null categoryName shows an empty chip that is still
        // tappable.
        items(categories, key = { it.categoryId }) { option ->
            CategoryChip(
                label = option.categoryName.orEmpty(),
                selected = activeCategoryId == option.categoryId,
                onClick = { onCategoryTap(option.categoryId) },
            )
        }
    }
}

/**
 * Stateless chip whose fill, text colour and weight depend only on selected, so its look changes
 * only when it is recomposed with a new flag.
 */
@Composable
private fun CategoryChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val background = if (selected) Color(0xFFFFEEE1) else Color(0xFFF7F8FA)
    val contentColor = if (selected) Color(0xFFFF8200) else Color(0xFF303030)
    val fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
    // Modifier order matters: clip comes before background so the fill and click ripple get the
    // 8dp corners, and clickable comes before wrapContentSize so the whole 30dp-high box is the
    // tap target. The padding is applied after centring, so each chip is the text width plus 20dp.
    // With one line and no soft wrap, long names widen the chip instead of wrapping.
    Text(
        text = label,
        modifier = Modifier
            .height(30.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .clickable(onClick = onClick)
            .wrapContentSize(Alignment.Center)
            .padding(horizontal = 10.dp),
        color = contentColor,
        fontSize = 16.sp,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center,
        maxLines = 1,
        softWrap = false,
    )
}
