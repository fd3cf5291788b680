/*
 * Renders the cashier payment-result page and turns a status string plus an optional
 * `CashierResult` into a title, an animated icon, a summary card and a list of detail rows.
 * `CashierResultScreen` collects the view model's UI state and maps its status through
 * `resultPresentation`. It passes that mapping to `ResultIcon`, `ResultSummary` and
 * `ResultDetails`, and `ResultDetails` builds its rows with `cashierResultDetails`. Any status
 * other than the five known ones counts as still processing, which shows a spinning clock until
 * `pollStopped` is set. System back, the navbar back arrow and the bottom button all call `onBack`
 * with the redirect URL and status read at the moment of the tap.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.api.CashierResult

@Composable
internal fun CashierResultScreen(
    viewModel: CashierResultViewModel,
    onBack: (String?, String) -> Unit,
) {
    // `state` is kept as a `State` rather than unwrapped once, so the back lambdas below read
    // `state.value` when they run and report the latest redirect URL and status, not the values
    // from an earlier composition.
    val state = viewModel.uiState.collectAsState()
    // Recomputed on every recomposition from the current status, so a status change from polling
    // switches the title, icon and summary together.
    val presentation = resultPresentation(state.value)
    // Intercepts the system back gesture so it reports the same redirect URL and status as the two
    // on-screen exits.
    BackHandler {
        onBack(state.value.redirectUrl, state.value.status)
    }

    Box(modifier = Modifier.fillMaxSize().background(CashierColors.pageBg)) {
        CashierGradientBackdrop()
        androidx.compose.foundation.layout.Column(modifier = Modifier.fillMaxSize()) {
            CashierNavbar(title = "收银台", onBack = { onBack(state.value.redirectUrl, state.value.status) })
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ResultIcon(
                    presentation = presentation,
                    pollStopped = state.value.pollStopped,
                )
                // A non-null `errorTitle` from the state replaces the status-based title, while
                // the icon and summary still follow the status.
                Text(
                    text = state.value.errorTitle ?: presentation.title,
                    modifier = Modifier.padding(top = 20.dp),
                    color = CashierColors.textMain,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                ResultSummary(state.value.result, presentation, state.value.pollStopped)
                ResultDetails(result = state.value.result, status = state.value.status)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
            ) {
                CashierPrimaryButton(
                    text = "返回",
                    enabled = true,
                    onClick = { onBack(state.value.redirectUrl, state.value.status) },
                )
            }
        }
    }
}

@Composable
private fun ResultIcon(presentation: ResultPresentation, pollStopped: Boolean) {
    // The infinite transition is composed only while the status is processing and polling has not
    // stopped; the angle goes linearly from 0 to 360 over 2000 ms, one full turn every 2 s. When
    // either condition flips, the branch leaves composition and the angle falls back to 0.
    val rotation = if (presentation.processing && !pollStopped) {
        val infinite = rememberInfiniteTransition(label = "cashierResult")
        infinite.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2_000, easing = LinearEasing),
            ),
            label = "rotation",
        ).value
    } else {
        0f
    }
    // Both animatables are keyed on the icon kind, so a change such as Processing to Success
    // creates fresh values at 0 and replays the pop-in and the glyph stroke for the new icon.
    val iconScale = remember(presentation.icon) { Animatable(0f) }
    val glyphProgress = remember(presentation.icon) { Animatable(0f) }
    // The easing's second control point has y = 1.56, so the scale overshoots past 1 before it
    // settles at 1 after 1000 ms, which gives a bounce.
    LaunchedEffect(presentation.icon) {
        iconScale.snapTo(0f)
        iconScale.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 1000,
                easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f),
            ),
        )
    }
    // The glyph starts drawing 250 ms into the pop-in and finishes 450 ms later. For Processing it
    // stays at 0, because the clock glyph ignores progress and only the rotation animates it.
    LaunchedEffect(presentation.icon) {
        glyphProgress.snapTo(0f)
        if (presentation.icon != ResultIconKind.Processing) {
            glyphProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 450,
                    delayMillis = 250,
                    easing = CubicBezierEasing(0f, 0f, 0.58f, 1f),
                ),
            )
        }
    }

    // Scale comes before shadow and background, so the white disc and its shadow grow with the
    // bounce as well as the glyph.
    Box(
        modifier = Modifier
            .size(88.dp)
            .scale(iconScale.value)
            .alpha(iconScale.value.coerceIn(0f, 1f))
            .shadow(
                elevation = 10.dp,
                shape = CircleShape,
                ambientColor = CashierColors.primary.copy(alpha = 0.25f),
                spotColor = CashierColors.primary.copy(alpha = 0.25f),
            )
            .background(Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Rotation is applied only to the inner 48 dp glyph, so the white disc and its shadow stay
        // still while the clock turns.
        ResultGlyph(
            kind = presentation.icon,
            progress = glyphProgress.value,
            modifier = Modifier
                .size(48.dp)
                .rotate(rotation),
        )
    }
}

@Composable
private fun ResultGlyph(kind: ResultIconKind, progress: Float, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        // Success and failure glyphs use a 24-unit grid, the processing clock a 132-unit grid.
        fun icon(size: Float, value: Float): Float = this.size.minDimension * value / size
        when (kind) {
            ResultIconKind.Success -> {
                // The check mark scales x and y separately, so a non-square canvas stretches it,
                // while its stroke width uses `icon`, which is based on the smaller side.
                val width = size.width
                val height = size.height
                val full = Path().apply {
                    moveTo(width * 4f / 24f, height * 12f / 24f)
                    lineTo(width * 9f / 24f, height * 17f / 24f)
                    lineTo(width * 20f / 24f, height * 6f / 24f)
                }
                // `PathMeasure` reveals the check by arc length. The legs are about 7.07 units
                // from (4,12) to (9,17) and 15.56 units from (9,17) to (20,6), 22.63 in total. At
                // progress 0.3 the visible length is about 6.8 units, so only part of the short
                // leg shows, and at 0 the segment is empty.
                val pathMeasure = PathMeasure().apply { setPath(full, false) }
                val visible = Path()
                pathMeasure.getSegment(0f, pathMeasure.length * progress, visible, true)
                drawPath(
                    path = visible,
                    color = Color(0xFF10B981),
                    style = Stroke(
                        width = icon(24f, 4f),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    ),
                )
            }
            ResultIconKind.Failure -> {
                // Nothing is drawn at progress 0, because a zero-length line with a round cap
                // would still paint a dot at each starting corner.
                if (progress <= 0f) return@Canvas
                // Unlike the check mark, both coordinates of the cross go through `icon`, so the
                // cross stays square and sits in the top-left square of the smallest side.
                val left = icon(24f, 6f)
                val right = icon(24f, 18f)
                // The two strokes grow at the same rate from the top corners, (6,6) toward (18,18)
                // and (18,6) toward (6,18). At progress 0.5 each reaches the centre (12,12), and
                // at 1 they form a full X.
                val distance = (right - left) * progress
                drawLine(
                    color = Color(0xFFEF4444),
                    start = Offset(left, left),
                    end = Offset(left + distance, left + distance),
                    strokeWidth = icon(24f, 4f),
                    cap = StrokeCap.Round,
                )
                drawLine(
                    color = Color(0xFFEF4444),
                    start = Offset(right, left),
                    end = Offset(right - distance, left + distance),
                    strokeWidth = icon(24f, 4f),
                    cap = StrokeCap.Round,
                )
            }
            ResultIconKind.Processing -> {
                // The clock is laid out on a 132-unit grid. On a 96 px canvas the scale is 96/132
                // ≈ 0.727, so the ring radius is about 31.3 px and the stroke about 5.8 px.
                val scale = minOf(size.width, size.height) / 132f
                // Fills a pale disc with a radius of half the smaller side, centred on the canvas
                // by default, behind the ring and hands.
                drawCircle(
                    color = Color(0xFFEDF2FF),
                    radius = minOf(size.width, size.height) / 2f,
                )
                drawCircle(
                    color = CashierColors.primary,
                    radius = 43f * scale,
                    style = Stroke(width = 8f * scale),
                )
                // The hands run from (66,42) down to (66,67), just below the grid centre (66,66),
                // then out to (82,77). The rotation modifier spins them about the canvas centre.
                val path = Path().apply {
                    moveTo(66f * scale, 42f * scale)
                    lineTo(66f * scale, 67f * scale)
                    lineTo(82f * scale, 77f * scale)
                }
                drawPath(
                    path = path,
                    color = CashierColors.primary,
                    style = Stroke(
                        width = 8f * scale,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    ),
                )
            }
        }
    }
}

@Composable
private fun ResultSummary(
    result: CashierResult?,
    presentation: ResultPresentation,
    pollStopped: Boolean,
) {
    // The card has a fixed height of 120 dp, and the failure text below is limited to two
    // ellipsized lines to fit within it.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .height(120.dp)
            .shadow(
                elevation = 6.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = CashierColors.primary.copy(alpha = 0.06f),
                spotColor = CashierColors.primary.copy(alpha = 0.06f),
            )
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = if (presentation.success) "支付金额" else "支付结果",
            color = CashierColors.textMain,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (presentation.success) {
            // `alignByBaseline` lines up the 20 sp currency sign with the 38 sp amount on their
            // text baselines, although `Alignment.Top` is set on the row.
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    text = "¥",
                    modifier = Modifier.alignByBaseline(),
                    color = CashierColors.textMain,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = cashierMoney(cashierCents(result?.payAmount)),
                    modifier = Modifier.alignByBaseline(),
                    color = CashierColors.textMain,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 46.sp,
                )
            }
        } else {
            // When polling has stopped but the status is still unresolved, a fixed caution message
            // replaces the "querying" summary, because the result will no longer update on this
            // page.
            Text(
                text = if (pollStopped && presentation.processing) {
                    "结果仍在确认中，请返回订单查看，请勿重复支付"
                } else {
                    presentation.summary
                },
                modifier = Modifier.padding(top = 10.dp),
                color = CashierColors.textTertiary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

@Composable
private fun ResultDetails(
    result: CashierResult?,
    status: String,
) {
    // The details card is omitted when there is no result, and also when `cashierResultDetails`
    // returns no rows, for example for a processing status.
    val detail = result ?: return
    val rows = cashierResultDetails(detail, status).ifEmpty { return }
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .background(Color.White, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // Dividers go only between rows, so for three rows two lines are drawn and none sits above
        // the first.
        rows.forEachIndexed { index, row ->
            if (index > 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(CashierColors.divider),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 11.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = row.label,
                    color = CashierColors.textTertiary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
                // A breakdown is shown as two side-by-side columns, descriptions start-aligned and
                // amounts end-aligned. The pairs line up by index because both columns use the
                // same font size, line height, single-line limit and 5 dp spacing.
                if (row.breakdown.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 14.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        androidx.compose.foundation.layout.Column(
                            verticalArrangement = Arrangement.spacedBy(5.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            row.breakdown.forEach { item ->
                                Text(
                                    text = item.first,
                                    color = CashierColors.textMain,
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp,
                                    maxLines = 1,
                                )
                            }
                        }
                        Spacer(Modifier.width(10.dp))
                        androidx.compose.foundation.layout.Column(
                            verticalArrangement = Arrangement.spacedBy(5.dp),
                            horizontalAlignment = Alignment.End,
                        ) {
                            row.breakdown.forEach { item ->
                                Text(
                                    text = item.second,
                                    color = CashierColors.textMain,
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp,
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                } else {
                    // The value takes all the width left after the label and is end-aligned, so
                    // long values wrap toward the right edge.
                    Text(
                        text = row.value,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 14.dp),
                        color = CashierColors.textMain,
                        fontSize = 14.sp,
                        textAlign = TextAlign.End,
                        lineHeight = 20.sp,
                    )
                }
            }
        }
    }
}

/**
 * Statuses are matched as exact strings. Anything else, including an unknown or lowercase value,
 * falls through to the processing presentation. For FAILED the summary prefers `failReason`, then
 * `orderStatusRemark`, then a fixed fallback.
 */
private fun resultPresentation(state: CashierResultUiState): ResultPresentation {
    return when (state.status) {
        "SUCCESS" ->
            ResultPresentation(
                title = "支付成功",
                summary = "",
                success = true,
                processing = false,
                icon = ResultIconKind.Success,
            )
        "EXPIRED" ->
            ResultPresentation(
                title = "支付已超时",
                summary = "支付已超时",
                success = false,
                processing = false,
                icon = ResultIconKind.Failure,
            )
        "CANCELED" ->
            ResultPresentation(
                title = "支付已取消",
                summary = "支付已取消",
                success = false,
                processing = false,
                icon = ResultIconKind.Failure,
            )
        "CLOSED" ->
            ResultPresentation(
                title = "订单已关闭",
                summary = "订单已关闭",
                success = false,
                processing = false,
                icon = ResultIconKind.Failure,
            )
        "FAILED" ->
            ResultPresentation(
                title = "支付失败",
                summary = state.result?.failReason ?: state.result?.orderStatusRemark ?: "支付失败",
                success = false,
                processing = false,
                icon = ResultIconKind.Failure,
            )
        else -> ResultPresentation(
            title = "支付结果确认中",
            summary = "正在查询支付结果，请稍候",
            success = false,
            processing = true,
            icon = ResultIconKind.Processing,
        )
    }
}

/**
 * Produces an empty string when `cashierCents` gives null, so that row is then dropped by the
 * filter at the end of `cashierResultDetails`.
 */
private fun moneyLabel(amount: Double?): String {
    return cashierCents(amount)?.let { "¥${cashierMoney(it)}" } ?: ""
}

/**
 * Row order is fixed per status: SUCCESS gives up to six rows, FAILED four, and CLOSED, CANCELED
 * or EXPIRED two. Any other status yields an empty list, which hides the details card.
 */
fun cashierResultDetails(result: CashierResult, status: String): List<CashierResultDetailRow> {
    val rows = mutableListOf<CashierResultDetailRow>()
    if (status == "SUCCESS") {
        rows += CashierResultDetailRow("支付方式", value = result.payModeDesc.orEmpty())
        rows += CashierResultDetailRow("订单金额", value = moneyLabel(result.orderAmount))
        rows += CashierResultDetailRow("优惠金额", value = moneyLabel(result.discountAmount))
        // For combination pay the amount row carries two (description, amount) pairs, balance then
        // online, instead of a single value.
        if (result.payMode == "COMBINATION_PAY") {
            rows += CashierResultDetailRow(
                "支付金额",
                breakdown = listOf(
                    result.balancePayAmountDesc.orEmpty() to moneyLabel(result.balancePayAmount),
                    result.onlinePayAmountDesc.orEmpty() to moneyLabel(result.onlinePayAmount),
                ),
            )
        } else {
            rows += CashierResultDetailRow("支付金额", value = moneyLabel(result.payAmount))
        }
        // Prefers `payTimeStr` over `payTime`. It swaps a `T` date–time separator for a space and
        // keeps the first 19 characters, so an ISO-style value with fractional seconds or an
        // offset is cut to the "yyyy-MM-dd HH:mm:ss" length.
        rows += CashierResultDetailRow(
            "支付时间",
            value = (result.payTimeStr ?: result.payTime.orEmpty()).replace('T', ' ').take(19),
        )
        rows += CashierResultDetailRow("收银台单号", value = result.cashierOrderId.orEmpty())
    } else if (status == "FAILED") {
        rows += CashierResultDetailRow("订单金额", value = moneyLabel(result.orderAmount))
        rows += CashierResultDetailRow("优惠金额", value = moneyLabel(result.discountAmount))
        rows += CashierResultDetailRow("支付金额", value = moneyLabel(result.payAmount))
        rows += CashierResultDetailRow("收银台单号", value = result.cashierOrderId.orEmpty())
    } else if (status in setOf("CLOSED", "CANCELED", "EXPIRED")) {
        rows += CashierResultDetailRow("订单金额", value = moneyLabel(result.orderAmount))
        rows += CashierResultDetailRow("收银台单号", value = result.cashierOrderId.orEmpty())
    }
    // Drops rows whose value is blank unless they carry a breakdown. The combination-pay row
    // always has two pairs, so it is kept even when both of its amounts are empty.
    return rows.filterNot { it.value.isBlank() && it.breakdown.isEmpty() }
}
