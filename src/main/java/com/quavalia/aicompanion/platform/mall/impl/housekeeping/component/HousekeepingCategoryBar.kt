/*
 * Shows a horizontally scrolling row of selectable category pills, with a fixed first pill that
 * stands for id 0 and then one pill per category. The caller owns the selected id and gets the
 * tapped id through onSelectCategory. The bar keeps no state, so a new selection shows only once
 * the caller passes a new selectedCatePid. CategoryPill picks its colours and weight from the
 * selected flag.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.HousekeepingColors

private val PillSpacing = 28.dp

@Composable
fun HousekeepingCategoryBar(
    categories: List<Category>,
    selectedCatePid: Long,
    onSelectCategory: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier.padding(top = 8.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(PillSpacing),
    ) {
        // This leading pill means no category filter: it is selected when selectedCatePid is 0 and
        // reports 0 when tapped.
        item {
            CategoryPill(
                label = "全部",
                isSelected = selectedCatePid == 0L,
                onClick = { onSelectCategory(0L) },
            )
        }
        // Keys come from storeCategoryId so pills keep their identity when the list changes, and
        // LazyRow requires each key to be unique.
        items(
            count = categories.size,
            key = { categories[it].storeCategoryId },
        ) { index ->
            val category = categories[index]
            CategoryPill(
                label = category.cateName,
                isSelected = category.storeCategoryId == selectedCatePid,
                onClick = { onSelectCategory(category.storeCategoryId) },
            )
        }
    }
}

@Composable
private fun CategoryPill(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val bgColor = if (isSelected) HousekeepingColors.primary else HousekeepingColors.pillInactiveBg
    val textColor = if (isSelected) HousekeepingColors.white else HousekeepingColors.textSecondary
    val fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal

    // Clip comes before background and clickable so the fill and the touch ripple follow the
    // circle. Padding comes last so it lies inside the tappable area. Long names stay on one line.
    Text(
        text = label,
        modifier = Modifier
            .clip(CircleShape)
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        color = textColor,
        fontSize = 16.sp,
        fontWeight = fontWeight,
        lineHeight = 24.sp,
        softWrap = false,
        maxLines = 1,
    )
}
