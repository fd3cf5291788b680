/*
 * Shows the result of a balance recharge as a Compose screen driven by the view model's uiState
 * flow. The collected state is passed unchanged to StatusCard, which draws an animated phase icon,
 * title and amount, and to DetailCard, which lists labelled fields with a phase-coloured status
 * row. The cards sit in a scrolling middle column between the navbar and a fixed bottom button,
 * and both the navbar back action and that button call onBackToBalance. Each phase-dependent when
 * expression lists the three RechargeResultPhase values with no else branch, so any new phase must
 * be handled in every one of them.
 */
package com.quavalia.feature_finance.ui.balance

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.ui.verify.components.FinanceAssetImage
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

private val PageBg = Color(0xFFF8F9FA)
private val CardBg = Color.White
private val TextMain = Color(0xFF212529)
private val TextSecondary = Color(0xFF495057)
private val Primary = Color(0xFF3B5BDB)
private val Success = Color(0xFF2B8A3E)
private val Danger = Color(0xFFC92A2A)
private val Divider = Color(0xFFE9ECEF)
/**
 * TextMain's RGB with an alpha byte of 0x0D out of 0xFF, about 5% opacity, giving both cards a
 * faint neutral shadow.
 */
private val CardShadow = Color(0x0D212529)

@Composable
fun BalanceRechargeResultScreen(
    viewModel: BalanceRechargeResultViewModel,
    onBackToBalance: () -> Unit,
) {
    // collectAsState recomposes the screen on every emission, and both cards read from this single
    // snapshot, so they cannot show different phases.
    val state by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PageBg),
    ) {
        FinanceNavbar(
            title = "充值结果",
            onBack = onBackToBalance,
            textColor = TextMain,
            showDivider = false,
        )

        // weight(1f) gives this column all height left after the navbar and the bottom bar, so the
        // button stays pinned while only the cards scroll; padding comes after verticalScroll, so
        // it scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
        ) {
            StatusCard(state)
            Spacer(modifier = Modifier.height(16.dp))
            DetailCard(state)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(PageBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // Modifier order matters here: shadow is drawn before clip so it falls outside the
            // rounded shape, and clip precedes background so the fill is rounded. indication =
            // null removes the ripple, and the remembered interaction source survives
            // recomposition.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(16.dp),
                        spotColor = Primary.copy(alpha = 0.3f),
                        ambientColor = Primary.copy(alpha = 0.3f),
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .background(Primary)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onBackToBalance,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "返回余额页",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
            }
        }
    }
}

@Composable
private fun StatusCard(state: BalanceRechargeResultUiState) {
    // Success and Failure use a stronger 0.14 tint behind the icon than Processing, which uses
    // 0.08.
    val iconBg = when (state.phase) {
        RechargeResultPhase.Success -> Success.copy(alpha = 0.14f)
        RechargeResultPhase.Failure -> Danger.copy(alpha = 0.14f)
        RechargeResultPhase.Processing -> Primary.copy(alpha = 0.08f)
    }
    val iconPath = when (state.phase) {
        RechargeResultPhase.Success -> "balance/success.svg"
        RechargeResultPhase.Failure -> "balance/failure.svg"
        RechargeResultPhase.Processing -> "balance/processing.svg"
    }
    // Remembered across recompositions and starting at 0, so on first composition the icon circle
    // grows from nothing.
    val circleScale = remember { Animatable(0f) }
    // Keyed on phase, so a change such as Processing to Success cancels any running animation and
    // replays it. Without snapTo(0f) the value would already be 1 and the replay would show no
    // movement.
    LaunchedEffect(state.phase) {
        circleScale.snapTo(0f)
        // The second control point has y = 1.56, above 1, so the value overshoots past 1 and
        // settles back within the 450 ms, giving a brief bounce.
        circleScale.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 450,
                easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f),
            ),
        )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(12.dp),
                spotColor = CardShadow,
                ambientColor = CardShadow,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(CardBg)
            .padding(start = 20.dp, top = 32.dp, end = 20.dp, bottom = 26.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(88.dp)
                .graphicsLayer {
                    // Reading the animated value inside the graphicsLayer block updates only the
                    // layer on each frame instead of recomposing the card.
                    val value = circleScale.value
                    scaleX = value
                    scaleY = value
                    // Scale is left unclamped so the overshoot is visible as a bounce, while alpha
                    // is clamped because it cannot exceed fully opaque.
                    alpha = value.coerceIn(0f, 1f)
                }
                .clip(CircleShape)
                .background(iconBg),
            contentAlignment = Alignment.Center,
        ) {
            // The status title doubles as the icon's accessibility description.
            FinanceAssetImage(
                relativePath = iconPath,
                modifier = Modifier.size(48.dp),
                scale = ContentScale.Fit,
                contentDescription = state.statusTitle,
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = state.statusTitle,
            color = TextMain,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 25.sp,
        )

        Spacer(modifier = Modifier.height(10.dp))
        // amountText is shown as given behind a yuan sign. Any formatting or decimal places must
        // already be present in the state.
        Text(
            text = "¥${state.amountText}",
            color = TextMain,
            fontSize = 34.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 44.sp,
        )
    }
}

@Composable
private fun DetailCard(state: BalanceRechargeResultUiState) {
    val statusColor = when (state.phase) {
        RechargeResultPhase.Success -> Success
        RechargeResultPhase.Failure -> Danger
        RechargeResultPhase.Processing -> Primary
    }
    // Each row is a Triple of label, value and value colour. The failure-reason row is added only
    // when its text is non-blank, so the list has 4 or 5 rows. For example, a success with a blank
    // reason gives 4 rows ending with the transaction time.
    val items = buildList {
        add(Triple("充值金额", "¥${state.amountText}", TextMain))
        add(Triple("支付方式", state.paymentMethodText, TextMain))
        add(Triple("充值状态", state.rechargeStatusText, statusColor))
        if (state.failureReasonText.isNotBlank()) {
            add(Triple("失败原因", state.failureReasonText, TextMain))
        }
        add(Triple("交易时间", state.transactionTimeText, TextMain))
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(12.dp),
                spotColor = CardShadow,
                ambientColor = CardShadow,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(CardBg)
            .padding(horizontal = 20.dp, vertical = 4.dp),
    ) {
        items.forEachIndexed { index, item ->
            val (label, value, color) = item
            // isLast is computed against the built list, so it follows the optional failure row.
            // The divider is skipped only under whichever row ends up last.
            val isLast = index == items.lastIndex
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (isLast) {
                            Modifier
                        } else {
                            // drawBehind sits outside the later padding in the chain, so
                            // size.height includes the 15 dp vertical padding and the 1 dp line
                            // lands on the row's bottom edge.
                            Modifier.drawBehind {
                                drawLine(
                                    color = Divider,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = 1.dp.toPx(),
                                )
                            }
                        },
                    )
                    .padding(vertical = 15.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = label,
                    color = TextSecondary,
                    fontSize = 15.sp,
                    lineHeight = 22.sp,
                )
                // weight(1f) with TextAlign.End lets the label keep its natural width and pushes
                // the value to the card's right edge.
                Text(
                    text = value,
                    color = color,
                    fontSize = 15.sp,
                    fontWeight = if (label == "充值状态") FontWeight.Bold else FontWeight.Medium,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.End,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
