/*
 * Renders the ride-confirmation screen from a TransportRoutePlanningUiState and reports taps
 * upward as TransportRoutePlanningAction values through onAction, keeping no state of its own.
 * TransportRoutePlanningScreen picks one card body in a fixed order: loading, service not open, no
 * quote items, or loaded. Only the loaded case shows QuoteLoadedContent and the RideCta button
 * pinned below the scrolling card. QuoteLoadedContent stacks RouteBlock, one CarTypeCard per quote
 * item, and the price and summary of the selected car type. priceLabel and formatBigPrice share
 * one rule: prefer displayAmount, fall back to amountFen formatted by TransportFormatter, and add
 * a ¥ sign when no currency sign is present.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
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
import com.quavalia.aicompanion.platform.business.model.transport.QuoteItem
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TransportFormatter
import com.quavalia.aicompanion.platform.transport.impl.component.TravelGradientBackground

/**
 * 确认行程页：加载中、服务未开通、无车型时展示提示；有报价时展示车型、费用与叫车按钮。
 */
@Composable
fun TransportRoutePlanningScreen(
    state: TransportRoutePlanningUiState,
    onAction: (TransportRoutePlanningAction) -> Unit,
    onBack: () -> Unit,
) {
    // Children are drawn in declaration order, so the layers run from the gray background color to
    // the full-screen image, then the top gradient band, then the Column holding the actual
    // content.
    Box(
        modifier = Modifier.fillMaxSize().background(TransportColors.BackgroundGray),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop scales the image to cover the whole screen and trims any overflow, so no gray shows
        // around it.
        Image(
            painter = painterResource(R.drawable.img_transport_route_planning_bg),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // The gradient covers only the top 260dp and is drawn over the image, so the title area
        // sits on a colored band.
        TravelGradientBackground(
            gradient = listOf(TransportColors.Primary, TransportColors.PrimaryDark),
            modifier = Modifier.fillMaxWidth().height(260.dp),
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // A transparent container lets the gradient band show behind the title and back icon.
            CommonScreenTopBar(
                title = "确认行程",
                titleColor = TransportColors.OnPrimary,
                backIcon = R.drawable.ic_transport_back,
                iconColor = TransportColors.OnPrimary,
                containerColor = Color.Transparent,
                onBackClick = onBack,
            )

            // weight(1f) gives the card whatever height remains after the top bar and the optional
            // button. clip comes before background so the fill follows the rounded corners.
            // verticalScroll comes after the inner padding, so the content scrolls inside that
            // padding.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(TransportColors.CardBackground)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                // Copied into a local val because the state property cannot be smart-cast, which
                // is why the loaded branch still needs the non-null assertion.
                val quote = state.quote
                // Branch order matters. Loading wins over everything, so an old quote is never
                // shown while a new price is computed. A closed service wins over an empty quote.
                when {
                    state.isLoading -> {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("费用计算中...", fontSize = 14.sp, color = TransportColors.TextSub)
                        }
                    }
                    !state.isServiceOpen -> {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("当前城市暂未开通出行服务", fontSize = 14.sp, color = TransportColors.TextSub)
                        }
                    }
                    // True both when quote is null and when its item list is empty; for example,
                    // quote = null gives null.isNullOrEmpty(), which is true.
                    quote?.items.isNullOrEmpty() -> {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("暂无可用车型", fontSize = 14.sp, color = TransportColors.TextSub)
                        }
                    }
                    else -> {
                        // The non-null assertion holds because the previous branch already caught
                        // a null quote. The list is also known to be non-empty here, which
                        // QuoteLoadedContent relies on when it calls items.first().
                        QuoteLoadedContent(
                            items = quote!!.items,
                            state = state,
                            onAction = onAction,
                        )
                    }
                }
            }

            // 有报价且服务开通时展示叫车按钮
            val quote = state.quote?.items
            // Repeats the three conditions of the when above, so the button appears exactly when
            // the loaded content does. It sits outside the scrolling card, so it stays visible at
            // the bottom while the card scrolls.
            if (!state.isLoading && state.isServiceOpen && !quote.isNullOrEmpty()) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 18.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    RideCta(state = state, onAction = onAction)
                }
            }
        }
    }
}

/**
 * With quote = null, isLoading false and the service open, the preview shows the "暂无可用车型" branch
 * rather than the loaded layout.
 */
@Preview(showBackground = true)
@Composable
private fun TransportRoutePlanningScreenPreview() {
    AppTheme {
        // The preview passes empty lambdas, so taps in it do nothing.
        TransportRoutePlanningScreen(
            state = TransportRoutePlanningUiState(
                startName = "当前位置",
                endName = "天府广场",
                selectedCarType = "2",
                isServiceOpen = true,
                isLoading = false,
                quote = null,
            ),
            onAction = {},
            onBack = {},
        )
    }
}

@Composable
private fun QuoteLoadedContent(
    items: List<QuoteItem>,
    state: TransportRoutePlanningUiState,
    onAction: (TransportRoutePlanningAction) -> Unit,
) {
    // 起终点信息 + 车型选择 + 预估费用与时间
    Column(modifier = Modifier) {
        // The route block is shown only with a loaded quote, because it is reached only through
        // the loaded branch.
        RouteBlock(state = state)

        // 车型列表
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Every card gets weight(1f), so all cards share the row width equally. A card is
            // highlighted when its carType string equals selectedCarType. Tapping a card only
            // sends SelectCarType; the highlight moves only after the caller updates the state.
            items.forEach { item ->
                val selected = item.carType == state.selectedCarType
                CarTypeCard(
                    item = item,
                    selected = selected,
                    onClick = {
                        onAction(TransportRoutePlanningAction.SelectCarType(item.carType))
                    },
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // 预估费用（按当前选择车型展示）
        Column(
            modifier = Modifier
                .padding(start = 4.dp, end = 0.dp, top = 8.dp, bottom = 12.dp),
        ) {
            Text(
                text = "预估费用",
                fontSize = 14.sp,
                color = TransportColors.TextBrown,
            )
            // If selectedCarType matches no item (e.g. "2" while the items are "1" and "3"), the
            // first item's price is shown while no card is highlighted. first() would throw on an
            // empty list; the caller prevents that.
            val selectedItem = items.firstOrNull { it.carType == state.selectedCarType } ?: items.first()
            Text(
                text = formatBigPrice(selectedItem),
                fontSize = 44.sp,
                fontWeight = FontWeight.Black,
                color = TransportColors.Primary,
            )
            // Duration and distance come from the same item as the big price, so the summary
            // always describes the car type that the price belongs to.
            Text(
                text = TransportFormatter.formatEstimateSummary(
                    durationSecond = selectedItem.durationSecond,
                    distanceMeter = selectedItem.distanceMeter,
                ),
                fontSize = 13.sp,
                color = TransportColors.TextSub,
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
    }
}

@Composable
private fun RouteBlock(
    state: TransportRoutePlanningUiState,
) {
    // 展示起点与终点
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(TransportColors.CardBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // 起点
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 34dp soft green circle with a 12dp solid green dot centered inside it forms the
            // start marker.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(TransportColors.StartGreenSoft),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .clip(CircleShape)
                        .background(TransportColors.StartGreen),
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) lets the name take the leftover width, so the arrow stays at the right
            // edge. Long names are cut to one line with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text("起点", fontSize = 13.sp, color = TransportColors.TextBrown)
                Text(
                    text = startNameText(state),
                    modifier = Modifier.padding(top = 4.dp),
                    color = TransportColors.TextDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The arrow is plain text with no click handler of its own.
            Text(
                text = "›",
                fontSize = 24.sp,
                color = TransportColors.TextLightGray,
            )
        }

        // 终点
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(TransportColors.PrimarySoft)
                .clickable { }
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(TransportColors.EndOrangeSoft),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the pin as decorative, so accessibility services
                // skip it.
                Image(
                    painter = painterResource(R.drawable.ic_transport_end_pin),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // Mirrors the start row so both names line up at the same horizontal offset after the
            // 34dp marker and the 16dp gap.
            Column(modifier = Modifier.weight(1f)) {
                Text("终点", fontSize = 13.sp, color = TransportColors.TextBrown)
                Text(
                    text = endNameText(state),
                    modifier = Modifier.padding(top = 4.dp),
                    color = TransportColors.TextDark,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Text(
                text = "›",
                fontSize = 24.sp,
                color = TransportColors.TextLightGray,
            )
        }
    }
}

/**
 * isBlank also treats whitespace-only names as empty; for example, "  " shows the placeholder
 * "起点".
 */
private fun startNameText(state: TransportRoutePlanningUiState): String {
    return if (state.startName.isBlank()) "起点" else state.startName
}

/**
 * Same fallback as the start name, using "终点" as the placeholder.
 */
private fun endNameText(state: TransportRoutePlanningUiState): String {
    return if (state.endName.isBlank()) "终点" else state.endName
}

@Composable
private fun CarTypeCard(
    item: QuoteItem,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes first, so the Row's weight is applied before clipping. clip
    // precedes background and clickable, so both the fill and the touch ripple follow the rounded
    // shape.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) TransportColors.PrimarySoft else TransportColors.RouteGray)
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A blank carTypeName falls back to a label built from the code; for example, carType "2"
        // with name "" shows "车型2".
        Text(
            text = item.carTypeName.ifBlank { "车型${item.carType}" },
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            color = if (selected) TransportColors.Primary else TransportColors.TextBrown,
        )
        Text(
            text = priceLabel(item),
            modifier = Modifier.padding(top = 6.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (selected) TransportColors.Primary else TransportColors.TextGray,
        )
    }
}

@Composable
private fun RideCta(
    state: TransportRoutePlanningUiState,
    onAction: (TransportRoutePlanningAction) -> Unit,
) {
    // The button is disabled while a ride is being confirmed or paid for, which stops repeated
    // ConfirmRide actions. It keeps the same gradient, so only the label shows the change.
    val enabled = !state.isConfirming && !state.isPaying
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .drawWithCache {
                // onDrawBehind paints the horizontal gradient under the content across the full
                // clipped size. drawWithCache allows the draw setup to be reused until the size
                // changes.
                onDrawBehind {
                    drawRect(
                        brush = Brush.horizontalGradient(
                            listOf(TransportColors.Primary, TransportColors.PrimaryBright),
                        ),
                    )
                }
            }
            .clickable(enabled = enabled) {
                // Sends only ConfirmRide; the caller's handling of that action decides the
                // confirming and paying flags that change this label.
                onAction(TransportRoutePlanningAction.ConfirmRide)
            }
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_transport_car_white),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = when {
                    // Paying is checked before confirming, so when both flags are true the payment
                    // message is shown.
                    state.isPaying -> "支付处理中..."
                    state.isConfirming -> "正在叫车..."
                    else -> "立即叫车"
                },
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color.White,
            )
        }
    }
}

/**
 * Example: displayAmount "23.5" gives "约¥23.5". "¥23.5" and "￥23.5" keep their own sign, giving
 * "约¥23.5" and "约￥23.5". A blank displayAmount uses the formatFen result instead.
 */
private fun priceLabel(item: QuoteItem): String {
    val amt = item.displayAmount.ifBlank { TransportFormatter.formatFen(item.amountFen) }
    val start = amt
    // 金额不带货币符号时补上 ¥
    return when {
        start.startsWith("¥") || start.startsWith("￥") -> "约$start"
        else -> "约¥$start"
    }
}

/**
 * Same source and sign rule as priceLabel but without the "约" prefix; for example, "18" gives
 * "¥18" and "￥18" stays "￥18".
 */
private fun formatBigPrice(item: QuoteItem): String {
    val amt = item.displayAmount.ifBlank { TransportFormatter.formatFen(item.amountFen) }
    // 预估费用大字：金额不带货币符号时补上 ¥
    return when {
        amt.startsWith("¥") || amt.startsWith("￥") -> amt
        else -> "¥$amt"
    }
}
