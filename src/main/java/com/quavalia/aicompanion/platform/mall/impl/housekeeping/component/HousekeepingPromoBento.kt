/*
 * Draws a row of two promotional cards from the first two categories in a list, and draws nothing
 * when fewer than two are given. For each card, resolvePromoConfig maps the category name to a
 * PromoCardConfig holding colors, border, icon size and an optional caption.
 * HousekeepingPromoBento passes those fields and the name into PromoCard. PromoCard draws a
 * rounded box with the name and icon on one line and the caption underneath. The two cards have
 * equal weight, so they share the row width evenly.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.HousekeepingColors

@Composable
fun HousekeepingPromoBento(
    categories: List<Category>,
    modifier: Modifier = Modifier
) {
    // With an empty or one-item list the composable returns before emitting any layout, so no
    // single card or placeholder is shown.
    if (categories.size < 2) {
        return
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Any categories after the second are ignored. Each card gets weight 1f, so after the
        // 16.dp gap each card takes half of the remaining width.
        categories.take(2).forEach { category ->
            val config = resolvePromoConfig(category.cateName)
            PromoCard(
                title = category.cateName,
                caption = config.caption,
                titleColor = config.titleColor,
                bgColor = config.bgColor,
                border = config.border,
                iconRes = config.iconRes,
                iconWidth = config.iconWidth,
                iconHeight = config.iconHeight,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun PromoCard(
    title: String,
    caption: String,
    titleColor: Color,
    bgColor: Color,
    border: BorderStroke,
    iconRes: Int,
    iconWidth: androidx.compose.ui.unit.Dp,
    iconHeight: androidx.compose.ui.unit.Dp,
    modifier: Modifier = Modifier
) {
    // One shape is shared by clip, background and border, so the fill and the 1.dp stroke both
    // follow the 24.dp corners.
    val shape = RoundedCornerShape(24.dp)
    Box(
        modifier = modifier
            .heightIn(min = 100.dp)
            .clip(shape)
            .background(bgColor, shape)
            .border(border, shape),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(17.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 30.sp
                )
                // The row's 8.dp spacing applies on both sides of this spacer, so the title and
                // the icon sit 18.dp apart (8 + 2 + 8).
                Spacer(modifier = Modifier.width(2.dp))
                // The icon has a null contentDescription, so accessibility services skip it. Its
                // tint reuses titleColor so it matches the title.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    tint = titleColor,
                    modifier = Modifier.size(width = iconWidth, height = iconHeight)
                )
            }
            // Only the else branch of resolvePromoConfig leaves caption at its empty default, so
            // this second line is dropped for any unmatched category name.
            if (caption.isNotBlank()) {
                Text(
                    text = caption,
                    color = HousekeepingColors.textSecondary,
                    fontSize = 14.sp,
                    lineHeight = 24.sp
                )
            }
        }
    }
}

/**
 * Holds the per-category styling for one card. A caption left at its default produces a card
 * without a second text line.
 */
private data class PromoCardConfig(
    val titleColor: Color,
    val bgColor: Color,
    val border: BorderStroke,
    val iconRes: Int,
    val iconWidth: androidx.compose.ui.unit.Dp,
    val iconHeight: androidx.compose.ui.unit.Dp,
    val caption: String = ""
)

/**
 * The name is compared exactly against two fixed strings, so any other spelling or extra
 * whitespace falls to else. That branch reuses the second branch's colors, border and icon but has
 * no caption.
 */
private fun resolvePromoConfig(cateName: String): PromoCardConfig {
    return when (cateName) {
        "家电清洗" -> PromoCardConfig(
            titleColor = HousekeepingColors.green,
            bgColor = HousekeepingColors.greenCardBg,
            border = BorderStroke(1.dp, HousekeepingColors.green.copy(alpha = 0.2f)),
            iconRes = R.drawable.ic_housekeeping_promo_appliance,
            iconWidth = 22.dp,
            iconHeight = 21.dp,
            caption = "除尘除垢  焕然一新"
        )
        "衣物清洗" -> PromoCardConfig(
            titleColor = HousekeepingColors.primary,
            bgColor = HousekeepingColors.cardBackground,
            border = BorderStroke(1.dp, HousekeepingColors.cardBorder),
            iconRes = R.drawable.ic_housekeeping_promo_clothes,
            iconWidth = 20.dp,
            iconHeight = 18.35.dp,
            caption = "快递取送 深度清洗"
        )
        else -> PromoCardConfig(
            titleColor = HousekeepingColors.primary,
            bgColor = HousekeepingColors.cardBackground,
            border = BorderStroke(1.dp, HousekeepingColors.cardBorder),
            iconRes = R.drawable.ic_housekeeping_promo_clothes,
            iconWidth = 20.dp,
            iconHeight = 18.35.dp
        )
    }
}
