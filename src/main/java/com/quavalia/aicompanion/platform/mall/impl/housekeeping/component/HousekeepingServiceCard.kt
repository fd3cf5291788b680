/*
 * Renders one housekeeping service product as a tappable card: a cropped cover image, then the
 * store name beside a yen price, an optional description and a full-width booking button. Data
 * flows one way, from the ProductSummary fields into text and image composables, and the card
 * keeps no state of its own. Two separate callbacks come in: onClick for the card as a whole and
 * onBookNow for the button. The price string comes from formatPrice, which drops the decimals for
 * whole amounts.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.business.model.mall.ProductSummary
import com.quavalia.aicompanion.platform.core.imageloading.compose.AppAsyncImage
import com.quavalia.aicompanion.platform.mall.impl.housekeeping.HousekeepingColors

import java.util.Locale

/**
 * Width over height, about 1.545. A 340dp-wide card gets a 220dp-tall image.
 */
private const val SERVICE_IMAGE_ASPECT_RATIO = 340f / 220f

/**
 * 家政服务卡片组件
 */
@Composable
fun HousekeepingServiceCard(
    product: ProductSummary,
    onClick: () -> Unit,
    onBookNow: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card-level onClick fires for taps anywhere except the booking button. That button's own
    // clickable handles its taps first.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(32.dp),
        colors = CardDefaults.cardColors(containerColor = HousekeepingColors.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, HousekeepingColors.cardBorder)
    ) {
        Column {
            // Only the top corners are rounded, so the image fits under the card's 32dp top radius
            // and stays square where it meets the text below.
            AppAsyncImage(
                model = product.image,
                contentDescription = product.storeName,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratio = SERVICE_IMAGE_ASPECT_RATIO)
                    .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp)),
                contentScale = ContentScale.Crop
            )

            // The 16dp gap is only inserted between children that are actually emitted, so a
            // missing description removes its gap too.
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The price is unweighted, so it is measured first and always shows in full. The
                // name and spacer split the leftover width 1 : 0.05, and a long name is cut with
                // an ellipsis.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = product.storeName,
                        modifier = Modifier.weight(1f),
                        color = HousekeepingColors.textPrimary,
                        fontSize = 24.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.weight(0.05f))
                    val priceText = "¥${formatPrice(product.price)}"
                    Text(
                        text = priceText,
                        color = HousekeepingColors.price,
                        fontSize = 24.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }

                // A blank storeInfo is skipped entirely rather than rendered as an empty line.
                if (product.storeInfo.isNotBlank()) {
                    Text(
                        text = product.storeInfo,
                        color = HousekeepingColors.textSecondary,
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Modifier order matters here: clip comes before clickable so the ripple stays
                // inside the rounded shape, and padding comes after clickable so the whole
                // 56dp-plus area responds to taps.
                Text(
                    text = "立即预订",
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    HousekeepingColors.ctaStart,
                                    HousekeepingColors.ctaEnd
                                )
                            ),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable(onClick = onBookNow)
                        .padding(vertical = 16.dp),
                    color = HousekeepingColors.white,
                    textAlign = TextAlign.Center,
                    fontSize = 24.sp,
                    lineHeight = 24.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Returns a whole number without decimals and anything else with two decimals. For example, 128.0
 * gives "128" and 99.5 gives "99.50".
 */
private fun formatPrice(price: Double): String {
    // toLong truncates toward zero, so the comparison below holds only when the price has no
    // fractional part.
    val longVal = price.toLong()
    return if (price == longVal.toDouble()) {
        longVal.toString()
    } else {
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        String.format(Locale.US, "%.2f", price)
    }
}
