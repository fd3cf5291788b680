/*
 * Renders step 2 of account opening from OpenAccountIdCardViewModel state. Field edits, mode
 * changes and submit go back through view model methods, while camera, gallery and post-success
 * navigation go out through the caller's callbacks. The identity form is shown only when the state
 * allows it and is read-only while the data is locked. Toasts and the success navigation are
 * one-shot state fields that the screen acts on and then acknowledges with consume calls, and
 * which date sheet is open is kept locally in the composable.
 */
package com.quavalia.feature_finance.ui.openaccount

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quavalia.feature_finance.ui.openaccount.components.OpenAccountStepIndicator
import com.quavalia.feature_finance.ui.openaccount.components.WheelDatePickerSheet
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar
import com.quavalia.feature_finance.ui.verify.components.NfcReadSheet
import com.quavalia.feature_finance.ui.verify.components.VerifyStep1ModeCard
import com.quavalia.feature_finance.ui.verify.components.VerifyVoiceFloat

/**
 * File-private palette for this screen's accent, body text and hint text.
 */
private val Primary = Color(0xFF3B5BDB)
private val TextMain = Color(0xFF212529)
private val TextMuted = Color(0xFF868E96)

/** Step 2 of opening an account: ID card by photo (OCR) or NFC read, identity form, submit. */
@Composable
fun OpenAccountIdCardScreen(
    viewModel: OpenAccountIdCardViewModel,
    onBack: () -> Unit,
    onPickCamera: (front: Boolean) -> Unit,
    onPickGallery: (front: Boolean) -> Unit,
    onAuditSuccess: (phone: String, submitTime: String) -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Which date is being picked: null for none, "std" for the start date, "exp" for the expiry
    // date. It is held with plain remember, so it does not survive activity recreation.
    var picking by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(state.toast) {
        state.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }
    // Fires when the success phone appears, with the create time falling back to empty;
    // consumeNavigate is called afterwards so the view model can clear the trigger.
    LaunchedEffect(state.navigateToSuccessPhone) {
        state.navigateToSuccessPhone?.let {
            onAuditSuccess(it, state.successCreateTime.orEmpty())
            viewModel.consumeNavigate()
        }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFFF8F9FA))) {
        Column(Modifier.fillMaxSize()) {
            FinanceNavbar(title = "开户认证", onBack = onBack)
            // Fixed at 2 for this screen within the account-opening flow.
            OpenAccountStepIndicator(step = 2)
            // Only this column scrolls and takes the remaining height, which keeps the navbar and
            // step indicator fixed; its scroll state comes from rememberOpenAccountFormScrollHost.
            Column(Modifier.weight(1f).verticalScroll(rememberOpenAccountFormScrollHost().scrollState).padding(16.dp)) {
                VerifyStep1ModeCard(
                    mode = state.mode,
                    onNfcStageTap = viewModel::onModeStageTap,
                    onToggleMode = viewModel::onToggleMode,
                )
                // Upload rows exist only in OCR mode; the Boolean passed to the camera and gallery
                // callbacks is true for the portrait side and false for the emblem side.
                if (state.mode == VerifyUploadMode.Ocr) {
                    Spacer(Modifier.height(12.dp))
                    IdSideRow("身份证人像面", state.front, state.uploadingFront, { onPickCamera(true) }, { onPickGallery(true) })
                    IdSideRow("身份证国徽面", state.back, state.uploadingBack, { onPickCamera(false) }, { onPickGallery(false) })
                }
                if (state.identityInfoVisible) {
                    Spacer(Modifier.height(12.dp))
                    // One lock flag governs name, ID number, address, both dates and long-term;
                    // the phone field below stays editable regardless.
                    val editable = !state.idInfoLocked
                    OutlinedTextField(state.userName, viewModel::onUserNameChange, Modifier.fillMaxWidth(),
                        enabled = editable, label = { Text("姓名") }, singleLine = true)
                    OutlinedTextField(state.idNo, viewModel::onIdNoChange, Modifier.fillMaxWidth(),
                        enabled = editable, label = { Text("身份证号") }, singleLine = true)
                    OutlinedTextField(state.address, viewModel::onAddressChange, Modifier.fillMaxWidth(),
                        enabled = editable, label = { Text("地址") })
                    DateRow("有效期起", state.idStdDisplay, editable) { picking = "std" }
                    // The expiry row is also disabled while long-term is checked.
                    DateRow("有效期止", state.idExpDisplay, editable && !state.longTerm) { picking = "exp" }
                    // A plain Text with a box glyph acts as the checkbox; tapping it flips
                    // longTerm through onLongTerm.
                    Text(
                        (if (state.longTerm) "☑ " else "☐ ") + "长期有效",
                        Modifier.clickable(enabled = editable) { viewModel.onLongTerm(!state.longTerm) }.padding(vertical = 8.dp),
                        color = TextMain, fontSize = 14.sp
                    )
                    OutlinedTextField(state.phone, viewModel::onPhoneChange, Modifier.fillMaxWidth(),
                        label = { Text("手机号") }, singleLine = true)
                }
                Spacer(Modifier.height(24.dp))
                // The submit control is a styled Text that is grey and not clickable unless
                // canSubmit is true; its label changes while loading, but whether it can be tapped
                // depends only on canSubmit.
                Text(
                    if (state.loading) "提交中…" else "提交",
                    Modifier.fillMaxWidth()
                        .background(if (state.canSubmit) Primary else Color(0xFFADB5BD), RoundedCornerShape(24.dp))
                        .clickable(enabled = state.canSubmit, onClick = viewModel::submit)
                        .padding(vertical = 12.dp),
                    color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center
                )
            }
        }
        // Placed in the outer Box so it floats over the form at the bottom end.
        VerifyVoiceFloat(
            active = state.voicePlaying,
            onToggle = viewModel::onVoiceToggle,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
        )
        if (state.showNfcSheet) {
            NfcReadSheet(state = state.nfcSheetState, statusText = state.nfcSheetHint, onClose = viewModel::closeNfcSheet)
        }
    }
    // Tapping outside and the cancel button both call dismissSwitchOcr; only the confirm button
    // calls confirmSwitchOcr.
    if (state.switchToOcrDialog) {
        AlertDialog(
            onDismissRequest = viewModel::dismissSwitchOcr,
            title = { Text("切换为拍照上传") },
            text = { Text("切换后将清空已读取的证件信息") },
            confirmButton = { TextButton(onClick = viewModel::confirmSwitchOcr) { Text("确定") } },
            dismissButton = { TextButton(onClick = viewModel::dismissSwitchOcr) { Text("取消") } },
        )
    }
    // The picker starts from the stored raw date of the chosen field and sends the result to the
    // matching setter; both confirm and dismiss reset picking, which closes the sheet.
    picking?.let { which ->
        WheelDatePickerSheet(
            initialYmd = if (which == "std") state.idStd else state.idExp,
            onDismiss = { picking = null },
            onConfirm = { ymd ->
                if (which == "std") viewModel.onPickIdStd(ymd) else viewModel.onPickIdExp(ymd)
                picking = null
            },
        )
    }
}

/**
 * One ID card side. The status text shows uploading first, then side.uploaded, then the upload
 * prompt. The camera and gallery links are disabled during an upload, so a second pick cannot
 * start for that side.
 */
@Composable
private fun IdSideRow(title: String, side: OpenAccountIdSide, uploading: Boolean, onCamera: () -> Unit, onGallery: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp).background(Color.White, RoundedCornerShape(8.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = TextMain, fontSize = 15.sp)
            Text(
                when {
                    uploading -> "上传中…"
                    side.uploaded -> "已上传"
                    else -> "请上传"
                },
                color = TextMuted, fontSize = 12.sp
            )
        }
        Text("拍照", Modifier.clickable(enabled = !uploading, onClick = onCamera), color = Primary, fontSize = 14.sp)
        Text("相册", Modifier.clickable(enabled = !uploading, onClick = onGallery), color = Primary, fontSize = 14.sp)
    }
}

/**
 * Tappable date line: an empty value shows a muted placeholder, and when disabled the row ignores
 * taps but still shows its value.
 */
@Composable
private fun DateRow(label: String, value: String, enabled: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(vertical = 12.dp)) {
        Text(label, Modifier.weight(1f), color = TextMain, fontSize = 14.sp)
        Text(value.ifEmpty { "请选择" }, color = if (value.isEmpty()) TextMuted else TextMain, fontSize = 14.sp)
    }
}
