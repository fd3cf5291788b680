/*
 * Renders a coupon list screen from the view model's uiState: a title bar, a tab row with per-tab
 * counts, then a loading text, an empty text or a lazy list of coupon cards for the selected tab.
 * All user actions go back to the view model as callbacks, and the UI only redraws from the state
 * it gets back. A rule dialog is layered over the page whenever the state holds both an active
 * coupon and the ruleVisible flag. Toast messages are shown once and then handed back through
 * consumeToast, so the state drives them as one-shot events.
 */
package com.quavalia.feature_finance.ui.coupon

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

@Composable
fun CouponListScreen(
    viewModel: CouponListViewModel,
    onBack: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // The effect is keyed on the message, so it only restarts when the value changes. Calling
    // consumeToast after showing lets the view model reset it, so a later identical message counts
    // as a change again.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }
    // Only enabled while the rule dialog is up, so system back closes the dialog first. Otherwise
    // back is left to other handlers, since onBack is wired only to the navbar here.
    BackHandler(state.ruleVisible) { viewModel.onRuleClose() }

    // The outer Box stacks its children, so the dialog drawn after the Column covers the whole
    // page, navbar included.
    Box(modifier = Modifier.fillMaxSize().background(PageBg)) {
        Column(modifier = Modifier.fillMaxSize()) {
            FinanceNavbar(
                title = "优惠券",
                onBack = onBack,
                textColor = TextMain,
                showDivider = false,
            )
            CouponTabs(
                selected = state.selectedTab,
                counts = state.counts,
                onSelect = viewModel::onTabSelected,
            )
            // Branch order matters: the loading text only replaces an empty list. If coupons are
            // already visible while loading, the list stays on screen instead of flashing back to
            // the loading text.
            when {
                state.isLoading && state.visibleCoupons.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("加载中...", color = TextTertiary, fontSize = 16.sp, lineHeight = 23.sp)
                    }
                }
                state.visibleCoupons.isEmpty() -> CouponEmpty()
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // Coupon ids are the item keys, so they must be unique within
                        // visibleCoupons, or LazyColumn throws. Stable keys also keep each item's
                        // remembered state with its coupon when the list changes.
                        items(
                            items = state.visibleCoupons,
                            key = { it.id },
                        ) { coupon ->
                            CouponCard(
                                ui = coupon,
                                tab = state.selectedTab,
                                onClick = { viewModel.onCouponTap(coupon.id) },
                                onUse = { viewModel.onUseTap() },
                            )
                        }
                    }
                }
            }
        }
        // Both conditions are needed: a set activeCoupon with ruleVisible false shows nothing, and
        // ruleVisible with a null coupon also shows nothing.
        state.activeCoupon?.takeIf { state.ruleVisible }?.let { coupon ->
            CouponRuleDialog(
                ui = coupon,
                onClose = viewModel::onRuleClose,
            )
        }
    }
}

/**
 * Builds one equal-width tab per CouponTab entry, in enum declaration order, with its label and
 * count and an underline on the selected one.
 */
@Composable
private fun CouponTabs(
    selected: CouponTab,
    counts: Map<CouponTab, Int>,
    onSelect: (CouponTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Surface),
        verticalAlignment = Alignment.Top,
    ) {
        // Each tab gets weight(1f), so the row is split evenly whatever the label lengths. Long
        // labels are cut to one line with an ellipsis instead of pushing their neighbours.
        CouponTab.entries.forEach { tab ->
            val isSelected = tab == selected
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onSelect(tab) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "${tab.label} (${counts[tab] ?: 0})",
                    color = if (isSelected) Primary else TextSecondary,
                    fontSize = 17.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                    lineHeight = 24.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(horizontal = 6.dp),
                )
                // The indicator is placed at BottomCenter inside the full-height tab box, 4dp
                // above the bottom of the 48dp row.
                if (isSelected) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 4.dp)
                            .width(26.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Primary),
                    )
                }
            }
        }
    }
}

/**
 * Draws a ticket-style card: a coloured amount face on the left, title/limit/validity text in the
 * middle, and an action or state label overlaid on the right. Every tab other than AVAILABLE is
 * drawn faded and without the use button.
 */
@Composable
internal fun CouponCard(
    ui: CouponCardUi,
    tab: CouponTab,
    onClick: () -> Unit,
    onUse: () -> Unit = {},
) {
    val disabled = tab != CouponTab.AVAILABLE
    // The urgent highlight on the validity line only applies to usable coupons. Faded cards in
    // other tabs never use the accent colour.
    val warningText = ui.urgent && !disabled
    // Right padding reserves room for the overlaid right-hand element, wider for the use button
    // than for the state text, so the middle text ellipsizes before it runs under that element.
    val rightReservedPadding = if (disabled) 58.dp else 78.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (disabled) 0.45f else 1f)
            .shadow(
                elevation = 7.dp,
                shape = RoundedCornerShape(CardRadius),
                ambientColor = TextMain.copy(alpha = 0.10f),
                spotColor = TextMain.copy(alpha = 0.10f),
            )
            .clip(RoundedCornerShape(CardRadius))
            .background(Surface)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .heightIn(min = CardMinHeight),
    ) {
        // IntrinsicSize.Min gives the Row the height of its tallest child (at least
        // CardMinHeight). The face and text column use fillMaxHeight to stretch to that shared
        // height, so the coloured face always spans the full card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .heightIn(min = CardMinHeight),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .width(FaceWidth)
                    .fillMaxHeight()
                    .background(Primary)
                    .padding(horizontal = 8.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Row(verticalAlignment = Alignment.Bottom) {
                    // compactAmount shrinks both the currency sign and the amount (13/20sp instead
                    // of 15/26sp) to fit the fixed 96dp face.
                    Text(
                        text = "¥",
                        color = Surface,
                        fontSize = if (ui.compactAmount) 13.sp else 15.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(bottom = 2.dp, end = 2.dp),
                    )
                    Text(
                        text = ui.amount,
                        color = Surface,
                        fontSize = if (ui.compactAmount) 20.sp else 26.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = if (ui.compactAmount) 26.sp else 30.sp,
                    )
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = 16.dp, end = rightReservedPadding, top = 12.dp, bottom = 12.dp),
            ) {
                Text(
                    text = ui.title,
                    color = TextMain,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 21.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The weighted spacer pushes the limit and validity lines to the bottom of the
                // column, with the title staying at the top.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = ui.usageLimitDesc,
                    color = TextTertiary,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = ui.validity,
                    color = if (warningText) Accent else TextTertiary,
                    fontSize = 12.sp,
                    fontWeight = if (warningText) FontWeight.SemiBold else FontWeight.Normal,
                    lineHeight = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The circle is centred on the seam between face and body: start padding 96 − 6 = 90dp, so
        // the 12dp circle spans 90–102dp. Filling it with the page background makes it look like a
        // notch cut out of the card.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = FaceWidth - NotchSize / 2f)
                .size(NotchSize)
                .clip(CircleShape)
                .background(PageBg),
        )
        // The button's own clickable sits above the card's clickable and consumes the tap, so
        // pressing it fires onUse and not onClick.
        if (tab == CouponTab.AVAILABLE) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp)
                    .height(28.dp)
                    .defaultMinSize(minWidth = 56.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Primary)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onUse,
                    )
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "去使用",
                    color = Surface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 17.sp,
                )
            }
        } else {
            // Non-available tabs show stateText in the same right-hand slot, which is why their
            // reserved padding is smaller.
            Text(
                text = ui.stateText,
                color = TextTertiary,
                fontSize = 12.sp,
                lineHeight = 17.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp),
            )
        }
    }
}

@Composable
private fun CouponEmpty() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("暂无优惠券", color = TextTertiary, fontSize = 16.sp, lineHeight = 23.sp)
    }
}

/**
 * Full-screen modal: tapping the scrim or the confirm button calls onClose. Taps inside the white
 * panel are swallowed by an empty clickable so they do not reach the scrim.
 */
@Composable
private fun CouponRuleDialog(
    ui: CouponCardUi,
    onClose: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Scrim)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Surface)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .padding(start = 22.dp, top = 24.dp, end = 22.dp, bottom = 22.dp),
        ) {
            Text(
                text = "优惠券使用规则",
                color = TextMain,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 27.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Each rule gets a divider line along its bottom edge except the last one, so there is
            // no line above the spacer and button.
            ui.rules.forEachIndexed { index, rule ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (index != ui.rules.lastIndex) {
                                // drawBehind comes before the vertical padding in the chain, so
                                // size covers the padded row and the line sits at its outer bottom
                                // edge.
                                Modifier.drawBehind {
                                    drawLine(
                                        color = Divider,
                                        start = Offset(0f, size.height),
                                        end = Offset(size.width, size.height),
                                        strokeWidth = 1.dp.toPx(),
                                    )
                                }
                            } else {
                                Modifier
                            }
                        )
                        .padding(vertical = 11.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The 8dp top padding puts the 8dp dot roughly in the middle of the first 26sp
                    // text line, so it stays next to the first line when a rule wraps.
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp, end = 14.dp)
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Accent),
                    )
                    Text(
                        text = rule,
                        color = TextMain,
                        fontSize = 16.sp,
                        lineHeight = 26.sp,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(16.dp),
                        ambientColor = Primary.copy(alpha = 0.30f),
                        spotColor = Primary.copy(alpha = 0.30f),
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .background(Primary)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Text("知道了", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Shared palette for the screen. PageBg is reused for the card notch so the cut-out matches the
 * page behind it.
 */
private val PageBg = Color(0xFFF8F9FA)
private val Surface = Color(0xFFFFFFFF)
private val TextMain = Color(0xFF212529)
private val TextSecondary = Color(0xFF495057)
private val TextTertiary = Color(0xFF7F8794)
private val Primary = Color(0xFF3B5BDB)
private val Accent = Color(0xFFFD7E14)
private val Divider = Color(0xFFE9ECEF)
/**
 * The scrim is the main text colour at 55% alpha, which dims the page behind the rule dialog.
 */
private val Scrim = Color(0xFF212529).copy(alpha = 0.55f)

/**
 * FaceWidth sets both the amount face width and the notch position, so changing it moves both
 * together. NotchSize is halved in that offset, so the notch stays centred on the seam.
 */
private val FaceWidth = 96.dp
private val CardMinHeight = 84.dp
private val CardRadius = 12.dp
private val NotchSize = 12.dp
