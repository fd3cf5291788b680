/*
 * Draws the transport home page in Jetpack Compose from a TransportHomeUiState and passes taps
 * upward, either as a TransportHomeAction through onAction or as a TravelTab through
 * onTravelTabSelected; the composables shown here keep no state of their own. TransportHomeScreen
 * stacks a gradient, a header image, a content column and a bottom tab bar. The column holds
 * RoutePanel, an optional ActiveTripBanner and two QuickAction tiles. RoutePanel decides from the
 * start and end locations whether a ride can be requested. The banner's message comes from
 * orderActiveText, which maps the order's event code.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TravelHomeTitle
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTab
import com.quavalia.aicompanion.platform.transport.impl.component.TravelTabBar

/**
 * Children of the outer Box are painted in declaration order. The gradient comes first, then the
 * header image over its top, then the content column, and last the tab bar, which lies over
 * everything at the bottom edge. The caller owns the state: this function only reads uiState and
 * forwards events.
 */
@Composable
fun TransportHomeScreen(
    uiState: TransportHomeUiState,
    onAction: (TransportHomeAction) -> Unit,
    onTravelTabSelected: (TravelTab) -> Unit,
) {
    // linearGradient with no start or end offsets runs from the top-left to the bottom-right
    // corner of the Box, so it shows wherever the header image and cards leave gaps.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(TransportColors.HeroGradientStart, TransportColors.HeroGradientEnd),
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The image is decorative, so it has no content description, and Crop fills its bounds
        // without stretching the picture.
        Image(
            painter = painterResource(R.drawable.img_transport_home_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
        )

        // statusBarsPadding keeps the title below the system status bar, and the 66dp top padding
        // is added on top of that inset.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(top = 66.dp),
        ) {
            TravelHomeTitle()

            // This 0.9 weight and the weight-1 spacer at the end split whatever height the fixed
            // children leave free. With 190dp free, 90dp go above the panel and 100dp below the
            // quick actions, so the panel sits slightly above the middle.
            Spacer(modifier = Modifier.weight(0.9f))

            RoutePanel(
                uiState = uiState,
                onAction = onAction,
            )

            // When activeOrder is null nothing is placed here, and the quick-action row moves up
            // to follow the route panel.
            uiState.activeOrder?.let { activeOrder ->
                ActiveTripBanner(
                    order = activeOrder,
                    onClick = { onAction(TransportHomeAction.OnActiveOrderTap) },
                )
            }

            // Both tiles have weight 1, so they share the row width equally after the 14dp gap
            // between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                QuickAction(
                    iconRes = R.drawable.img_transport_home_quick,
                    leafRes = R.drawable.img_transport_home_leaf_right,
                    label = "回家",
                    modifier = Modifier.weight(1f),
                    onClick = { onAction(TransportHomeAction.GoHome) },
                )
                QuickAction(
                    iconRes = R.drawable.img_transport_hospital_quick,
                    leafRes = R.drawable.img_transport_home_leaf_left,
                    label = "去医院",
                    modifier = Modifier.weight(1f),
                    onClick = { onAction(TransportHomeAction.GoHospital) },
                )
            }

            // The fixed 14dp keeps a gap below the tiles even when the weighted spacer gets no
            // height because the content already fills the screen.
            Spacer(modifier = Modifier.height(14.dp))
            Spacer(modifier = Modifier.weight(1f))
        }
        // The tab bar is aligned to the bottom centre of the outer Box, outside the padded column,
        // so it overlays the page instead of taking part in the weight split. Its active tab is
        // fixed to HOME.
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            TravelTabBar(
                activeTab = TravelTab.HOME,
                onTabClick = onTravelTabSelected,
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun TransportHomeScreenPreview() {
    // The preview uses a default-constructed state and no-op callbacks, so taps in the preview do
    // nothing.
    AppTheme {
        TransportHomeScreen(
            uiState = TransportHomeUiState(),
            onAction = {},
            onTravelTabSelected = {},
        )
    }
}

@Composable
private fun RoutePanel(
    uiState: TransportHomeUiState,
    onAction: (TransportHomeAction) -> Unit,
) {
    // Modifier order builds the card: 16dp outer margin, clip to 18dp corners, card colour, then
    // 18dp by 8dp inner padding. Padding before the clip stays outside the rounded card, and
    // padding after the background stays inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(TransportColors.CardBackground)
            .padding(horizontal = 18.dp, vertical = 8.dp),
    ) {
        // A tap anywhere in the origin row sends SelectOrigin. The clickable follows the 12dp
        // clip, so the press ripple is rounded, and the 14dp padding after it is still part of the
        // tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .clip(RoundedCornerShape(12.dp))
                .clickable { onAction(TransportHomeAction.SelectOrigin) }
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(R.drawable.ic_new_location),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                    )
                    Text(
                        text = "当前位置",
                        modifier = Modifier.padding(start = 4.dp),
                        color = TransportColors.TextFaded,
                        fontSize = 12.sp,
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // A blank currentLocationText, including one made only of spaces, shows the
                // placeholder instead. This text is read separately from uiState.start, which
                // alone decides canConfirm below.
                Text(
                    text = uiState.currentLocationText.ifBlank { "请选择起点" },
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .fillMaxWidth(),
                    color = TransportColors.TextDark,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // A 1dp line made by filling a Spacer with the divider colour. The horizontal padding
        // comes before the background, so the line is inset 12dp on each side.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(1.dp)
                .background(TransportColors.DividerDashed),
        )

        // The destination row is tinted and rounded to 14dp, and a tap anywhere in it sends
        // SelectDestination.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(TransportColors.PrimarySoft)
                .clickable { onAction(TransportHomeAction.SelectDestination) }
                .padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(TransportColors.EndRed),
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // With no end location the row shows the hint text in the hint colour. Otherwise
                // it shows the location's name, or its address when the name is blank.
                val destinationText = uiState.end?.displayName() ?: "您要去哪"
                Text(
                    text = destinationText,
                    color = if (uiState.end == null) TransportColors.DestinationHintBrown else TransportColors.TextDark,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Voice input entry is disabled.
            if (false) {
                Box(modifier = Modifier.clickable { onAction(TransportHomeAction.VoiceInput) })
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // A ride can be requested only when both start and end are set. This one value drives the
        // button gradient, the text colour and whether clicks are accepted.
        val canConfirm = uiState.start != null && uiState.end != null
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .drawWithCache {
                    // The background is drawn in the draw phase with a corner radius of half the
                    // measured height, which gives round ends: a 52px-tall button gets a 26px
                    // radius. The disabled case passes the same gray twice, so the same gradient
                    // call paints a flat colour.
                    onDrawBehind {
                        val brush = if (canConfirm) {
                            Brush.horizontalGradient(
                                listOf(
                                    TransportColors.Primary,
                                    TransportColors.PrimaryBright,
                                ),
                            )
                        } else {
                            Brush.horizontalGradient(
                                listOf(
                                    TransportColors.RouteGray,
                                    TransportColors.RouteGray,
                                ),
                            )
                        }
                        drawRoundRect(
                            brush = brush,
                            cornerRadius = CornerRadius(size.height / 2, size.height / 2),
                        )
                    }
                }
                .clickable(enabled = canConfirm) {
                    if (canConfirm) {
                        onAction(TransportHomeAction.ConfirmRide)
                    }
                }
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The label's colour follows canConfirm like the background: white when enabled, the
            // muted text colour otherwise.
            Text(
                text = "立即叫车",
                color = if (canConfirm) Color.White else TransportColors.TextSub,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
    }

}

/**
 * ifBlank treats an empty or whitespace-only name as missing, so such a location is shown by its
 * address.
 */
private fun TransportLocation.displayName(): String {
    return name.ifBlank { address }
}

/**
 * 首页-进行中行程横幅（无订单时不展示）
 */
@Composable
private fun ActiveTripBanner(order: TransportOrder, onClick: () -> Unit) {
    // The gradient pill is drawn behind the row the same way as the ride button; CornerRadius with
    // one argument uses half the height for both x and y. The row and the small button inside it
    // call the same onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .padding(top = 12.dp)
            .clip(RoundedCornerShape(12.dp))
            .drawWithCache {
                onDrawBehind {
                    val grad = Brush.linearGradient(
                        listOf(TransportColors.Primary, TransportColors.BannerBrightOrange),
                    )
                    drawRoundRect(grad, cornerRadius = CornerRadius(size.height / 2))
                }
            }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 26dp car icon and the 10dp spacer come before the message, which takes the remaining
        // width through weight 1.
        Image(
            painter = painterResource(R.drawable.ic_transport_car_white),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = orderActiveText(order),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        // This inner pill has its own clickable, so a tap on it is handled here with its own
        // ripple, yet it runs the same callback as the row.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = "查看",
                color = TransportColors.Primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Matches the order's eventCode as an exact string. Codes 14, 100 and 1 share the first message, 2
 * and 3 share the second, and 4 gets the third. Any other code falls through to the generic
 * active-order text, so the banner still has a message.
 */
private fun orderActiveText(order: TransportOrder): String {
    return when (order.eventCode) {
        "14", "100", "1" -> "司机正在赶来接您"
        "2", "3" -> "司机已到达，请及时上车"
        "4" -> "行程进行中"

        else -> "有进行中的订单"
    }
}

@Composable
private fun QuickAction(
    iconRes: Int,
    leafRes: Int,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The leaf image is declared first, so it is painted beneath the icon and label, pinned to the
    // tile's bottom-right corner. The 16dp clip on the Box also trims it at that corner.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(TransportColors.CardBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // The leaf is 46dp tall, and its width comes from a ratio chosen by resource id. The left
        // leaf gets 46 × 1.3055556 ≈ 60.1dp; any other leaf gets 46 × 1.3142858 ≈ 60.5dp.
        Image(
            painter = painterResource(leafRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .height(46.dp)
                .aspectRatio(if (leafRes == R.drawable.img_transport_home_leaf_left) 1.3055556f else 1.3142858f),
            contentScale = ContentScale.Fit,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon is also 46dp tall. The home icon uses a 38:42 ratio, about 41.6dp wide;
            // every other icon is square at 46dp.
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .height(46.dp)
                    .aspectRatio(if (iconRes == R.drawable.img_transport_home_quick) 38f / 42f else 1f),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The label takes the width left after the icon and the 10dp gap, and is cut to one
            // line with an ellipsis.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    }
}
