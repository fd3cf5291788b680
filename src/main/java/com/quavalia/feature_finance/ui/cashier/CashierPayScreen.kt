/*
 * Renders the cashier page from a single CashierPayViewModel. The composable collects uiState with
 * lifecycle awareness and redraws from it, and user actions go back to the view model through
 * method references or remembered action objects built around it. One-shot outputs use two
 * channels: navigation results come on a flow collected for the screen's lifetime, and toasts come
 * as a state field that is acknowledged after display. The body shows one of three things:
 * loading, an error, or the order content. The coupon and SMS dialogs are drawn after the page so
 * they sit over it, and amounts are turned into Long cents before centsText formats them.
 */
package com.quavalia.feature_finance.ui.cashier

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.feature_finance.api.CashierCoupon
import java.util.Locale

/** The cashier page: order amount and deadline, pay methods, coupon picker, pay button and SMS check. */
@Composable
internal fun CashierPayScreen(
    viewModel: CashierPayViewModel,
    onBack: () -> Unit,
    onNavigateToResult: (CashierResultNav) -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on the view model, so the collector starts once and keeps running across
    // recompositions; each emitted CashierResultNav is forwarded to the caller's navigation
    // callback, and a new view model instance restarts the collection.
    LaunchedEffect(viewModel) { viewModel.navigateResult.collect { onNavigateToResult(it) } }
    // Keyed on the message text, so it reruns whenever the message changes; after the toast is
    // shown, consumeToast is called so the view model can drop the message.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }
    // Remembered per view model, so the same action object is handed to every method row on each
    // recomposition instead of a new one being built.
    val selectMethod = remember(viewModel) { SelectMethodAction(viewModel) }
    Box(Modifier.fillMaxSize().background(CashierColors.pageBg)) {
        CashierGradientBackdrop()
        Column(Modifier.fillMaxSize()) {
            CashierNavbar(title = "收银台", onBack = onBack)
            // Branch order matters: loading wins over an error, and the order content is shown
            // only when neither applies.
            when {
                state.loading -> CashierCenterText("加载中…")
                state.error != null -> Column(
                    Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.error.orEmpty(), color = Color(0xFF666666), fontSize = 14.sp)
                    // The retry button appears only when the error is flagged retryable; otherwise
                    // the page stays on the message and the user can only go back.
                    if (state.errorRetryable) {
                        Spacer(Modifier.height(16.dp))
                        CashierPrimaryButton(text = "重试", enabled = true, onClick = viewModel::retry)
                    }
                }
                else -> Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    val detail = state.detail
                    // Only a null goods name falls back to the merchant name; an empty goods name
                    // is shown as is, and with no detail at all the line is empty.
                    Text(detail?.goodsName ?: detail?.merchantName.orEmpty(), color = Color(0xFF666666), fontSize = 14.sp)
                    // The displayed amount prefers the payment's payCents, then the detail's
                    // payAmt converted by cashierCents, then 0; for example, payCents 12990 shows
                    // ¥129.90.
                    Text(
                        "¥" + centsText(state.payment?.payCents ?: cashierCents(detail?.payAmt) ?: 0L),
                        fontSize = 32.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1A1A)
                    )
                    // The countdown row is hidden while remainingSeconds is null. For s = 125 the
                    // text reads 02:05 (125 / 60 = 2, 125 % 60 = 5); at zero or below it switches
                    // to the timed-out text.
                    state.remainingSeconds?.let { s ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CashierClock()
                            Text(
                                if (s > 0) "剩余支付时间 %02d:%02d".format(s / 60, s % 60) else "订单已超时",
                                color = Color(0xFF999999), fontSize = 12.sp
                            )
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    // One row per pay method. A disabled method keeps its row, greyed, but ignores
                    // taps, and the filled dot comes from m.selected, so the view model decides
                    // which method is selected.
                    state.payment?.methods.orEmpty().forEach { m ->
                        Row(
                            Modifier.fillMaxWidth()
                                .clickable(enabled = m.enabled) { selectMethod(m.key) }
                                .padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(m.name, fontSize = 15.sp, color = if (m.enabled) Color(0xFF1A1A1A) else Color(0xFFBBBBBB))
                                // A non-blank reason replaces the subtitle, and the second line is
                                // left out when both are blank.
                                val sub = m.reason.ifBlank { m.subtitle }
                                if (sub.isNotBlank()) Text(sub, fontSize = 12.sp, color = Color(0xFF999999))
                            }
                            if (m.amountText.isNotBlank()) Text(m.amountText, fontSize = 13.sp, color = Color(0xFF666666))
                            CashierSelectionDot(selected = m.selected)
                        }
                    }
                    // A tap anywhere on the coupon row runs the remembered OpenCouponsAction; the
                    // picker itself appears only when state.couponVisible is true.
                    Row(
                        Modifier.fillMaxWidth().clickable(onClick = remember(viewModel) { OpenCouponsAction(viewModel) })
                            .padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("优惠券", Modifier.weight(1f), fontSize = 15.sp)
                        val coupon = detail?.selectedCoupon
                        // A selected coupon shows its discount as a negative amount (bonusAmount
                        // through cashierCents, 0 if that yields null). Otherwise the row shows
                        // the coupon count when it is above zero, else the none-available text.
                        Text(
                            coupon?.let { "-¥" + centsText(cashierCents(it.bonusAmount) ?: 0L) }
                                ?: if ((detail?.couponCount ?: 0) > 0) "${detail?.couponCount}张可用" else "暂无可用",
                            fontSize = 13.sp, color = Color(0xFF999999)
                        )
                        CashierChevron()
                    }
                    Spacer(Modifier.height(24.dp))
                    // Enabled and spinner state come straight from canPay and paying.
                    CashierPrimaryButton(
                        text = "确认支付",
                        enabled = state.canPay,
                        loading = state.paying,
                        onClick = viewModel::pay
                    )
                }
            }
        }
    }
    // Dialogs are placed after the Box so they draw over the page; the SMS dialog is shown exactly
    // while sms is non-null.
    if (state.couponVisible) CouponDialog(state, viewModel)
    state.sms?.let { SmsDialog(it, viewModel) }
}

@Composable
private fun CashierCenterText(text: String) {
    Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color(0xFF999999), fontSize = 14.sp)
    }
}

/**
 * The coupon picker is driven entirely by state. The item renderer is remembered against items,
 * the whole state and the view model, so any state change rebuilds it. Loading takes priority over
 * an error, and an error over the empty message; the list is capped at 360 dp and scrolls lazily.
 */
@Composable
private fun CouponDialog(state: CashierPayUiState, viewModel: CashierPayViewModel) {
    val items = state.coupons
    val itemContent = remember(items, state, viewModel) { CouponItemContent(items, state, viewModel) }
    AlertDialog(
        onDismissRequest = remember(viewModel) { CloseCouponsAction(viewModel) },
        title = { Text("选择优惠券") },
        text = {
            when {
                state.couponLoading -> Text("加载中…")
                state.couponError != null -> Text(state.couponError)
                items.isEmpty() -> Text("暂无可用优惠券")
                else -> LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // Uses the count-based items overload; each index is rendered by invoking
                    // CouponItemContent with the item scope.
                    items(items.size) { index -> itemContent(this, index) }
                }
            }
        },
        confirmButton = { TextButton(onClick = remember(viewModel) { ConfirmCouponAction(viewModel) }) { Text("确定") } },
        dismissButton = { TextButton(onClick = remember(viewModel) { CloseCouponsFromSheetAction(viewModel) }) { Text("取消") } },
    )
}

/** One coupon of the picker; [pending] is the code picked but not yet confirmed. */
@Composable
internal fun CouponOption(coupon: CashierCoupon, pending: String, pick: (String) -> Unit) {
    // A missing bonus code becomes the empty string, which the selection check below never treats
    // as selected, even when pending is also empty.
    val code = coupon.bonusCode.orEmpty()
    // Only an explicit false disables a coupon; null counts as usable.
    val usable = coupon.usable != false
    // Padding comes before the background to space the cards apart, and again after clickable to
    // pad the content inside the tappable card.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp)
            .background(Color(0xFFF7F7F7), RoundedCornerShape(8.dp))
            .clickable(enabled = usable) { pick(code) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(Modifier.weight(1f)) {
            Text(coupon.activityName.orEmpty(), fontSize = 14.sp, color = if (usable) Color(0xFF1A1A1A) else Color(0xFFBBBBBB))
            // The unusable reason, when present, replaces the usage-limit description.
            Text(coupon.unusableReason ?: coupon.usageLimitDesc.orEmpty(), fontSize = 12.sp, color = Color(0xFF999999))
        }
        Text("¥" + centsText(cashierCents(coupon.bonusAmount) ?: 0L), fontSize = 16.sp, color = Color(0xFFE8417A))
        CashierSelectionDot(selected = code.isNotEmpty() && code == pending)
    }
}

/**
 * SMS verification dialog in which every control reaches the view model through an action object
 * remembered per view model. The field displays sms.code, so typed digits appear only once the
 * view model writes them back into state.
 */
@Composable
private fun SmsDialog(sms: CashierSmsState, viewModel: CashierPayViewModel) {
    AlertDialog(
        onDismissRequest = remember(viewModel) { CloseSmsAction(viewModel) },
        title = { Text("短信验证") },
        text = {
            Column {
                // A blank tip falls back to a default message built from phoneTail.
                Text(sms.tip.ifBlank { "验证码已发送至尾号${sms.phoneTail}的手机" }, fontSize = 13.sp)
                Text(sms.amountText, fontSize = 13.sp, color = Color(0xFF666666))
                OutlinedTextField(
                    value = sms.code,
                    onValueChange = remember(viewModel) { UpdateSmsCodeAction(viewModel) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    placeholder = { Text("请输入验证码") }
                )
                sms.error?.let { Text(it, color = Color(0xFFE53935), fontSize = 12.sp) }
                // Resend is enabled only once resendSeconds reaches zero or below; while it is
                // positive the label shows the countdown, for example 42 gives a 42s label.
                TextButton(onClick = remember(viewModel) { ResendSmsAction(viewModel) }, enabled = sms.resendSeconds <= 0) {
                    Text(if (sms.resendSeconds > 0) "${sms.resendSeconds}s后重新发送" else "重新发送")
                }
            }
        },
        confirmButton = { TextButton(onClick = remember(viewModel) { VerifySmsAction(viewModel) }) { Text("确认") } },
        dismissButton = { TextButton(onClick = remember(viewModel) { CloseSmsFromDialogAction(viewModel) }) { Text("取消") } },
    )
}

/**
 * Formats cents as yuan with two decimals, and Locale.US fixes the decimal separator as a dot:
 * 12990 gives 129.90, 5 gives 0.05 and -150 gives -1.50.
 */
private fun centsText(cents: Long): String = String.format(Locale.US, "%.2f", cents / 100.0)
