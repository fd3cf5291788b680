/*
 * Draws the balance recharge page from BalanceRechargeViewModel's uiState, collected only while
 * the lifecycle is at least started. Three effects wire the view model in: initialAmount is
 * applied as a prefill, and the toast and navigate-to-result flows are collected under the view
 * model key. Every tap is forwarded to a view-model method. The agreement confirmation,
 * open-account guide and pay-method cashier dialogs appear whenever their state flags are set.
 */
package com.quavalia.feature_finance.ui.balance

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.feature_finance.data.AgreementDialogContents
import com.quavalia.feature_finance.data.StoredValueAgreements
import com.quavalia.feature_finance.ui.components.AgreementConfirmDialog
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

/**
 * Accent colour for selection borders, agreement links, the tick and the enabled recharge button.
 */
private val Primary = Color(0xFF3B5BDB)
private val TextMain = Color(0xFF212529)
private val TextMuted = Color(0xFF868E96)

/** Balance recharge: balance, amount options, agreement, notices, recharge button and the pay-method cashier. */
@Composable
fun BalanceRechargeScreen(
    onBack: () -> Unit,
    onRechargeDetail: () -> Unit,
    onNavigateRechargeResult: (BalanceRechargeResultNav) -> Unit,
    onOpenRechargeCard: () -> Unit,
    onOpenWebContent: (title: String, url: String) -> Unit,
    initialAmount: Double?,
    viewModel: BalanceRechargeViewModel,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This effect re-runs whenever initialAmount changes, and a null value is passed through
    // unchanged.
    LaunchedEffect(initialAmount) { viewModel.applyPrefillAmount(initialAmount) }
    // Both collections suspend for as long as their effect lives. They stop when the screen leaves
    // composition and restart for a different view model.
    LaunchedEffect(viewModel) { viewModel.toast.collect(ToastCollector(context)) }
    LaunchedEffect(viewModel) { viewModel.navigateToResult.collect(NavigationCollector(onNavigateRechargeResult)) }
    Column(Modifier.fillMaxSize().background(Color(0xFFF8F9FA))) {
        FinanceNavbar(title = "余额充值", onBack = onBack)
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("当前余额(元)", Modifier.weight(1f), fontSize = 14.sp, color = TextMuted)
                Text("充值明细", Modifier.clickable(onClick = onRechargeDetail), fontSize = 14.sp, color = Primary)
            }
            Text(state.balanceText, fontSize = 32.sp, fontWeight = FontWeight.Bold, color = TextMain)
            Spacer(Modifier.height(16.dp))
            Text("充值金额", fontSize = 16.sp, fontWeight = FontWeight.Medium, color = TextMain)
            // Loading takes precedence over error, and the option grid shows only when neither
            // flag is set.
            when {
                state.amountsLoading -> Text("加载中…", Modifier.padding(vertical = 16.dp), color = TextMuted)
                state.amountsError -> Text(
                    "充值档位加载失败，点击重试",
                    Modifier.clickable(onClick = viewModel::onAmountsRetry).padding(vertical = 16.dp),
                    color = TextMuted
                )
                else -> state.amountOptions.chunked(3).forEach { row ->
                    Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Options come three per row from chunked(3), so seven options give rows
                        // of 3, 3 and 1. Selection is tested with sameRechargeAmount rather than
                        // ==.
                        row.forEach { option ->
                            val selected = option.amount.sameRechargeAmount(state.selectedAmount)
                            Column(
                                Modifier.weight(1f)
                                    .border(1.dp, if (selected) Primary else Color(0xFFDEE2E6), RoundedCornerShape(8.dp))
                                    .clickable { viewModel.onSelectAmount(option.amount) }
                                    .padding(vertical = 12.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(option.label, fontSize = 18.sp, color = if (selected) Primary else TextMain)
                                if (option.bonusLabel.isNotEmpty()) Text(option.bonusLabel, fontSize = 11.sp, color = TextMuted)
                            }
                        }
                        // Short rows are padded with weighted spacers so each cell keeps a third
                        // of the width. For example, a last row of one option adds two spacers.
                        repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The tick is a text glyph, and its checked state lives in the view model through
                // onToggleAgreement.
                Text(
                    if (state.agreementChecked) "☑" else "☐",
                    Modifier.clickable(onClick = viewModel::onToggleAgreement).padding(end = 6.dp),
                    color = Primary
                )
                Text("阅读并同意", fontSize = 12.sp, color = TextMuted)
                // Both stored-value agreements open through onOpenWebContent with their own title
                // and url.
                listOf(StoredValueAgreements.memberRecharge, StoredValueAgreements.prepaidCardCharter).forEach { a ->
                    Text("《${a.title}》", Modifier.clickable { onOpenWebContent(a.title, a.url) }, fontSize = 12.sp, color = Primary)
                }
            }
            Spacer(Modifier.height(16.dp))
            // While submitting, the button turns grey, shows the processing label and ignores
            // taps, so no second recharge starts from it.
            Text(
                if (state.submitting) "处理中…" else "立即充值",
                Modifier.fillMaxWidth()
                    .background(if (state.submitting) Color(0xFFADB5BD) else Primary, RoundedCornerShape(24.dp))
                    .clickable(enabled = !state.submitting, onClick = viewModel::onRecharge)
                    .padding(vertical = 12.dp),
                color = Color.White, fontSize = 16.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            Text("充值说明", fontSize = 14.sp, color = TextMain)
            // Notices are numbered from 1 using the index from forEachIndexed.
            RECHARGE_NOTICES.forEachIndexed { i, notice ->
                Text("${i + 1}. $notice", fontSize = 12.sp, color = TextMuted, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
    // Agreeing and dismissing both go to the view model, and links inside the dialog reuse
    // onOpenWebContent.
    if (state.showAgreementDialog) {
        AgreementConfirmDialog(
            content = AgreementDialogContents.storedValue,
            onDismiss = viewModel::dismissAgreementDialog,
            onAgree = viewModel::onAgreementDialogAgree,
            onOpenLink = onOpenWebContent
        )
    }
    if (state.showOpenAccountGuide) {
        // The action is remembered per view model, so one dismiss serves the outside tap, the
        // cancel button and the confirm button. Confirm dismisses before opening account setup.
        val dismiss = remember(viewModel) { DismissOpenAccountGuideAction(viewModel) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("温馨提示") },
            text = { Text("充值前需先完成开户认证") },
            confirmButton = { TextButton(onClick = { dismiss(); onOpenRechargeCard() }) { Text("去开户") } },
            dismissButton = { TextButton(onClick = dismiss) { Text("取消") } },
        )
    }
    // The title formats cashierAmount with formatRechargeYuanLabel. Confirm is disabled while
    // submitting, but cancel and the outside tap always call onLeaveCashier.
    if (state.showCashier) {
        AlertDialog(
            onDismissRequest = viewModel::onLeaveCashier,
            title = { Text("支付 " + formatRechargeYuanLabel(state.cashierAmount)) },
            text = {
                Column {
                    listOf(BalancePayMethod.Wechat to "微信支付", BalancePayMethod.Alipay to "支付宝").forEach { (method, name) ->
                        Row(
                            Modifier.fillMaxWidth().clickable { viewModel.onSelectPayMethod(method) }.padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(name, Modifier.weight(1f), fontSize = 15.sp)
                            // A filled circle marks the method equal to state.payMethod, and a
                            // hollow circle marks the other.
                            Text(if (state.payMethod == method) "●" else "○", color = Primary)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = viewModel::onConfirmCashierPay, enabled = !state.submitting) { Text("确认支付") } },
            dismissButton = { TextButton(onClick = viewModel::onLeaveCashier) { Text("取消") } },
        )
    }
}
