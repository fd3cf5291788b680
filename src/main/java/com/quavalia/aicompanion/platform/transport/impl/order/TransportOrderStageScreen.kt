/*
 * Renders one stage of a ride order, chosen by the page argument, as a top bar over a centred
 * column of text and buttons. Data flows one way: uiState supplies the order, ETA, remaining
 * distance and the loading and paying flags, and each tap goes back out through onAction as a
 * TransportOrderStageAction, apart from back, which calls onBack. While isLoading is true only a
 * loading message replaces the content. The private helpers draw the route card, the tappable ETA
 * row and a shared full-width button.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.transport.impl.TransportColors
import com.quavalia.aicompanion.platform.transport.impl.component.TransportFormatter

@Composable
fun TransportOrderStageScreen(
    page: TransportStagePage,
    uiState: TransportOrderStageUiState,
    onAction: (TransportOrderStageAction) -> Unit,
    onBack: () -> Unit,
) {
    // order may be null, so every read below goes through safe calls and orEmpty, and missing
    // fields show as empty text instead of failing.
    val order = uiState.order
    // Because this when is used as a value it must cover every page; the same title feeds both the
    // top bar and the large headline.
    val title = when (page) {
        TransportStagePage.CALLING -> "正在呼叫司机"
        TransportStagePage.PICKING -> "司机正在接您"
        TransportStagePage.ON_TRIP -> "行程进行中"
        TransportStagePage.TRIP_END -> "行程已结束"
    }
    Column(modifier = Modifier.fillMaxSize().background(TransportColors.BackgroundGray)) {
        CommonScreenTopBar(
            title = title,
            titleColor = TransportColors.TextDark,
            containerColor = TransportColors.CardBackground,
            onBackClick = onBack,
        )
        // weight(1f) gives the Box all height left under the top bar, so its content is centred in
        // that space.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            if (uiState.isLoading) {
                Text(text = "正在加载订单…", color = TransportColors.TextSub)
                // return@Box leaves only the Box lambda, so the top bar stays visible and just the
                // order column is skipped while loading.
                return@Box
            }
            // widthIn(max = 600.dp) comes before fillMaxWidth, so the column is full width on
            // phones and capped at 600dp on wide screens.
            Column(
                modifier = Modifier.widthIn(max = 600.dp).fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                Text(text = title, color = TransportColors.TextDark, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // ifBlank catches both a null and a whitespace-only eventDesc: null becomes ""
                // through orEmpty, which then shows the fallback hint.
                Text(
                    text = order?.eventDesc.orEmpty().ifBlank { "请保持手机畅通" },
                    color = TransportColors.TextSub,
                    textAlign = TextAlign.Center,
                )
                OrderRouteCard(order?.start?.name.orEmpty(), order?.end?.name.orEmpty())
                // Only the PICKING stage shows live ETA and distance, and tapping that row sends
                // OpenMap.
                if (page == TransportStagePage.PICKING) {
                    RealtimeInfo(
                        etaSecond = uiState.etaSecond,
                        distanceMeter = uiState.remainDistanceMeter,
                        onOpenMap = { onAction(TransportOrderStageAction.OpenMap) },
                    )
                }
                if (page == TransportStagePage.ON_TRIP) {
                    Text(
                        text = "司机：${order?.driver?.name.orEmpty().ifBlank { "等待司机信息" }}",
                        color = TransportColors.TextMain,
                    )
                }
                if (page == TransportStagePage.TRIP_END) {
                    // The amount tries fare.actualAmountFen first, then actualCost, then 0. For
                    // example, with fare null and actualCost 1500 it shows formatFen(1500).
                    val amount = order?.fare?.actualAmountFen ?: order?.actualCost ?: 0
                    Text(
                        text = "本次行程 ${TransportFormatter.formatFen(amount)}",
                        color = TransportColors.Primary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The button is disabled while isPaying is true, so extra taps during payment
                    // do not send Pay again.
                    StageButton(
                        text = if (uiState.isPaying) "支付处理中..." else "支付费用",
                        enabled = !uiState.isPaying,
                        onClick = { onAction(TransportOrderStageAction.Pay) },
                    )
                }
                // The order of these if blocks sets the vertical order. The pages are exclusive,
                // so only one stage's blocks render, and ON_TRIP buttons sit below its driver
                // line.
                if (page == TransportStagePage.ON_TRIP) {
                    StageButton("修改目的地") { onAction(TransportOrderStageAction.ModifyDestination) }
                    StageButton("安全中心") { onAction(TransportOrderStageAction.SafetyCenter) }
                }
                // Cancelling is offered only while the driver is still being called.
                if (page == TransportStagePage.CALLING) {
                    StageButton("取消叫车") { onAction(TransportOrderStageAction.Cancel) }
                }
            }
        }
    }
}

/**
 * maxLines = 1 keeps long place names to one line each. Empty names still show their labels.
 */
@Composable
private fun OrderRouteCard(startName: String, endName: String) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(TransportColors.CardBackground).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("起点：$startName", color = TransportColors.TextMain, maxLines = 1)
        Text("终点：$endName", color = TransportColors.TextMain, maxLines = 1)
    }
}

/**
 * clickable comes before padding, so the padded area also takes taps. weight(1f) lets the ETA text
 * shrink first, keeping the map label visible at the end.
 */
@Composable
private fun RealtimeInfo(etaSecond: Int, distanceMeter: Int, onOpenMap: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(TransportColors.PrimarySoft).clickable(onClick = onOpenMap).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "预计${TransportFormatter.formatMinutes(etaSecond)}，距您${TransportFormatter.formatDistance(distanceMeter)}",
            color = TransportColors.TextMain,
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text("查看地图", color = TransportColors.Primary)
    }
}

/**
 * onClick is the last parameter so callers can pass it as a trailing lambda. minHeight keeps every
 * stage button at least 48dp tall.
 */
@Composable
private fun StageButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = TransportColors.Primary,
            contentColor = TransportColors.OnPrimary,
        ),
        modifier = Modifier.fillMaxWidth().sizeIn(minHeight = 48.dp),
    ) {
        Text(text)
    }
}
