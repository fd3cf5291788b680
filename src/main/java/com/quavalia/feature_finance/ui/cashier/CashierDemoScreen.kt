/*
 * Renders a demo checkout page where the user picks one of two entry modes, enters either a
 * cashier H5 link or a cashier session id, and launches the cashier through the callback that
 * matches the mode. All input state lives in CashierDemoViewModel as flows collected here, and
 * every edit goes back through its update methods, so apart from scroll position the screen keeps
 * no state of its own. When the view model holds a non-null exit result, it is shown under a fixed
 * note about the demo fallback capability. A private option composable draws each of the two mode
 * tabs.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

private const val CASHIER_DEMO_PREFS = "finance_cashier_demo"

private const val CASHIER_DEMO_URL = "cashier_url"

private const val CASHIER_DEMO_ORDER_ID = "cashier_order_id"

private const val CASHIER_DEMO_ENTRY_MODE = "entry_mode"

/**
 * Stateless over the view model: the caller decides what opening a URL or a session id means and
 * gets the value already trimmed. The default model comes from viewModel(), so it is shared with
 * anything else that asks the same owner for this type.
 */
@Composable
fun CashierDemoScreen(
    onBack: () -> Unit,
    onOpenUrl: (String) -> Unit,
    onOpenCashier: (String) -> Unit,
    model: CashierDemoViewModel = viewModel(),
) {
    // Each flow is collected as Compose state, so any emission from the view model recomposes the
    // parts of the screen that read it.
    val demoUrl by model.url.collectAsState()
    val cashierOrderId by model.cashierOrderId.collectAsState()
    val entryMode by model.entryMode.collectAsState()
    // Nullable: while null, the result block in the second card is not composed at all.
    val exitResult by model.exitResult.collectAsState()

    // Laid out as navbar, weighted scroll area, then a fixed bottom button, so the button stays on
    // screen however long the cards get.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CashierColors.demoPageBg),
    ) {
        CashierNavbar(title = "模拟业务结算页", onBack = onBack, backgroundColor = Color.White)

        // weight(1f) gives this column all height left after the navbar and button; verticalScroll
        // comes before padding so the 16dp inset scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // shadow is applied before background so the soft shadow falls outside the rounded
            // white card, and the final padding becomes the card's inner spacing.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(12.dp),
                        ambientColor = CashierColors.textMain.copy(alpha = 0.06f),
                        spotColor = CashierColors.textMain.copy(alpha = 0.06f),
                    )
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 18.dp),
            ) {
                Text(
                    text = "进入方式",
                    color = CashierColors.textMain,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 21.sp,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Both options take weight(1f), so they split the row width equally after the 8dp
                // spacer.
                Row(modifier = Modifier.fillMaxWidth()) {
                    CashierDemoModeOption(
                        text = "URL 链接",
                        selected = entryMode == CashierDemoEntryMode.URL,
                        modifier = Modifier.weight(1f),
                        onClick = { model.updateEntryMode(CashierDemoEntryMode.URL) },
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    CashierDemoModeOption(
                        text = "收银台会话号",
                        selected = entryMode == CashierDemoEntryMode.CASHIER_ORDER_ID,
                        modifier = Modifier.weight(1f),
                        onClick = { model.updateEntryMode(CashierDemoEntryMode.CASHIER_ORDER_ID) },
                    )
                }
                Spacer(modifier = Modifier.height(18.dp))
                // Only the field for the active mode is shown; this screen does not clear the
                // hidden field, so its value stays in the model.
                if (entryMode == CashierDemoEntryMode.URL) {
                    Text(text = "收银台 H5 链接", color = CashierColors.textSecondary, fontSize = 13.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp)
                            .background(CashierColors.demoPageBg, RoundedCornerShape(8.dp))
                            .border(1.dp, CashierColors.divider, RoundedCornerShape(8.dp))
                            .padding(12.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Acts as a placeholder: Box stacks children in order, so the text field
                        // is drawn over this hint, which exists only while the value is empty.
                        if (demoUrl.isEmpty()) {
                            Text(
                                text = "请输入收银台 H5 链接",
                                color = CashierColors.textTertiary,
                                fontSize = 13.sp,
                            )
                        }
                        // The field shows the model's value and sends each edit to updateUrl; what
                        // the user sees is whatever the flow emits back, not the raw keystroke.
                        BasicTextField(
                            value = demoUrl,
                            onValueChange = model::updateUrl,
                            modifier = Modifier.fillMaxSize(),
                            textStyle = TextStyle(
                                color = CashierColors.textMain,
                                fontSize = 13.sp,
                                lineHeight = 20.sp,
                            ),
                        )
                    }
                } else {
                    Text(text = "收银台会话号", color = CashierColors.textSecondary, fontSize = 13.sp)
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .background(CashierColors.demoPageBg, RoundedCornerShape(8.dp))
                            .border(1.dp, CashierColors.divider, RoundedCornerShape(8.dp))
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        if (cashierOrderId.isEmpty()) {
                            Text(
                                text = "请输入 cashierOrderId",
                                color = CashierColors.textTertiary,
                                fontSize = 13.sp,
                            )
                        }
                        // singleLine keeps the id on one line, and the Box's CenterStart alignment
                        // centres it vertically in the 48dp box.
                        BasicTextField(
                            value = cashierOrderId,
                            onValueChange = model::updateCashierOrderId,
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = CashierColors.textMain, fontSize = 13.sp),
                            singleLine = true,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 18.dp),
            ) {
                Text(
                    text = "业务回退能力模拟",
                    color = CashierColors.textMain,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 21.sp,
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "点击支付时注册 Demo 回退能力；结果页返回后由业务能力重新打开本页。",
                    color = CashierColors.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                )
                // Composed only after the view model has published a result; the Spacer sits
                // inside the let, so no gap is left while it is null.
                exitResult?.let { result ->
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "最近一次监听结果",
                        color = CashierColors.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "收银台单号：${result.cashierOrderId}",
                        color = CashierColors.textMain,
                        fontSize = 13.sp,
                        lineHeight = 19.sp,
                    )
                    // ifBlank covers empty and whitespace-only statuses, e.g. "" or "  " shows 未知
                    // while "PAID" is shown as is.
                    Text(
                        text = "支付状态：${result.cashierStatus.ifBlank { "未知" }}",
                        color = CashierColors.textMain,
                        fontSize = 13.sp,
                        lineHeight = 19.sp,
                    )
                }
            }
        }

        // Checks only the active mode's field: in URL mode with url "   " and id "123", canSubmit
        // is false. The when has no else, so a new entry mode value needs its own branch here.
        val canSubmit = when (entryMode) {
            CashierDemoEntryMode.URL -> demoUrl.isNotBlank()
            CashierDemoEntryMode.CASHIER_ORDER_ID -> cashierOrderId.isNotBlank()
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // canSubmit drives both the fill colour and clickable(enabled), so the button can be
            // tapped only when it looks active.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(
                        if (canSubmit) CashierColors.primary else CashierColors.divider,
                        RoundedCornerShape(12.dp),
                    )
                    .clickable(
                        enabled = canSubmit,
                        onClick = {
                            when (entryMode) {
                                // The value is trimmed before it is handed on; because canSubmit
                                // required isNotBlank, the trimmed string is never empty here.
                                CashierDemoEntryMode.URL -> onOpenUrl(demoUrl.trim())
                                CashierDemoEntryMode.CASHIER_ORDER_ID ->
                                    onOpenCashier(cashierOrderId.trim())
                            }
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "进入收银台（模拟已注册能力）",
                    color = if (canSubmit) Color.White else CashierColors.textTertiary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Stateless tab: the caller owns the selection and the click handling.
 */
@Composable
private fun CashierDemoModeOption(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier is applied first, so its weight sizes the tab before the fixed 40dp
    // height is added. A selected tab gets a 10% primary fill and a primary border; otherwise it
    // gets the page background and a divider border.
    Box(
        modifier = modifier
            .height(40.dp)
            .background(
                if (selected) CashierColors.primary.copy(alpha = 0.10f) else CashierColors.demoPageBg,
                RoundedCornerShape(8.dp),
            )
            .border(
                1.dp,
                if (selected) CashierColors.primary else CashierColors.divider,
                RoundedCornerShape(8.dp),
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Text colour and weight follow the same selected flag as the background, so the label's
        // state always matches the tab's.
        Text(
            text = text,
            color = if (selected) CashierColors.primary else CashierColors.textSecondary,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
