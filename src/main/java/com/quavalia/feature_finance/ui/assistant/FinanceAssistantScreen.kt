/*
 * Renders the wallet assistant chat from FinanceAssistantViewModel's uiState flow and sends every
 * user action back to that view model. Two one-shot signals in the state, a toast text and a
 * navigation event, are shown or forwarded once and then cleared through consumeToast and
 * consumeNavEvent. Each list row is produced by FinanceAssistantItemContent, and agent cards are
 * built by AssistantCard against an AssistantCardActions bundle of view-model callbacks. The image
 * picker, NFC sheet and recharge cashier dialogs appear whenever their state fields are non-null.
 * The input bar switches locally between a text field and a press-to-talk area whose gesture
 * reports start, cancel and end to the view model.
 */
package com.quavalia.feature_finance.ui.assistant

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quavalia.feature_finance.data.AssistantCardUi
import com.quavalia.feature_finance.data.AssistantNavEvent
import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.data.FinanceChatTime
import com.quavalia.feature_finance.data.ImagePickerRequest
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardActions
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.assistant.cards.CARD_TYPE_BANK_UPLOAD
import com.quavalia.feature_finance.ui.assistant.cards.CARD_TYPE_ID_UPLOAD
import com.quavalia.feature_finance.ui.assistant.cards.CARD_TYPE_PASSWORD
import com.quavalia.feature_finance.ui.assistant.cards.CARD_TYPE_RECHARGE_PAYMENT
import com.quavalia.feature_finance.ui.assistant.cards.CARD_TYPE_REVIEW
import com.quavalia.feature_finance.ui.assistant.cards.NFC_READY_TEXT
import com.quavalia.feature_finance.ui.components.FinanceWrapRow

/**
 * Grey used for the status banner, card descriptions, disabled reasons and message status lines.
 * It is internal, so it is visible across the module.
 */
internal val TimeSeparatorColor = Color(0xFF999999)

/** Copy and replay show under a finished assistant text reply. */
internal fun shouldShowMessageActions(message: ChatMessageUi, uiState: FinanceAssistantUiState): Boolean =
    message.role == ChatMessageUi.Role.Assistant && message.content.isNotBlank() && !message.isWaiting &&
        !message.isStreaming && !message.isCard && !message.isMedia && !uiState.connecting

/** The wallet assistant page: the chat with its cards, text and voice input, and the sheets the view model opens. */
@Composable
fun FinanceAssistantScreen(
    viewModel: FinanceAssistantViewModel,
    onBack: () -> Unit,
    onCaptureImage: (ImagePickerRequest) -> Unit,
    onPickImage: (ImagePickerRequest) -> Unit,
    onOpenPassword: (AssistantNavEvent.Password) -> Unit,
    onOpenRedirect: (String) -> Unit,
    onOpenAgreement: (String, String) -> Unit,
) {
    // The state is read with collectAsState, so the flow is collected for as long as the screen
    // stays in composition.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // This effect is keyed on the toast text. Each new non-null text is shown once, and
    // consumeToast then clears it so the effect does not fire again. The same text shows a second
    // time only if it was cleared to null in between.
    LaunchedEffect(uiState.toastMessage) {
        val toast = uiState.toastMessage ?: return@LaunchedEffect
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        viewModel.consumeToast()
    }
    // This effect is keyed on the navigation event. Each event type goes to its own caller
    // callback, and the event is consumed only after forwarding. The null branch returns before
    // consumeNavEvent, so clearing the event does not trigger a second consume.
    LaunchedEffect(uiState.navEvent) {
        when (val event = uiState.navEvent) {
            is AssistantNavEvent.Password -> onOpenPassword(event)
            is AssistantNavEvent.Redirect -> onOpenRedirect(event.targetPath)
            is AssistantNavEvent.OpenUrl -> onOpenAgreement(event.url, event.title)
            null -> return@LaunchedEffect
        }
        viewModel.consumeNavEvent()
    }
    // The bundle is remembered per view model instance, so the method references are built once
    // rather than on every recomposition.
    val cardActions = remember(viewModel) {
        AssistantCardActions(
            onChooseIdImage = viewModel::chooseIdImage, onIdField = viewModel::onIdCardField,
            onIdDate = viewModel::onIdCardDate, onIdLongTerm = viewModel::onIdCardLongTerm, onIdSubmit = viewModel::submitIdCard,
            onStartNfc = viewModel::startNfcRead, onBankField = viewModel::onBankField, onBankOcr = viewModel::startBankOcr,
            onBankSubmit = viewModel::submitBankCard, onReviewField = viewModel::onReviewField, onReviewDate = viewModel::onReviewDate,
            onReviewSubmit = viewModel::submitReview, onPasswordOpen = viewModel::openPasswordCard, onRedirect = viewModel::openRedirectCard,
            onLoadRechargeAmounts = viewModel::ensureRechargeAmounts, onRetryRechargeAmounts = viewModel::retryRechargeAmounts,
            onSelectRechargeAmount = viewModel::selectRechargeAmount, onRechargePay = viewModel::openRechargeCashier,
            onDisabledToast = viewModel::toastDisabledCard,
        )
    }
    val messages = uiState.messages
    // Time labels are recomputed only when the messages list instance changes.
    val timeLabels = remember(messages) { FinanceChatTime.processMessageTimes(messages) }
    val listState = rememberLazyListState()
    // The keys include the last message's content, so a reply that grows in place still scrolls to
    // the bottom. For example, with 5 messages, the last changing from "Hel" to "Hello" relaunches
    // the effect and jumps to index 4 without animation.
    LaunchedEffect(messages.size, messages.lastOrNull()?.content) {
        if (messages.isNotEmpty()) listState.scrollToItem(messages.lastIndex)
    }
    // The insets padding keeps the header clear of the status bar, and imePadding lifts the input
    // bar above the keyboard.
    Column(Modifier.fillMaxSize().background(Color(0xFFF5F6F8)).statusBarsPadding().navigationBarsPadding().imePadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("返回") }
            Text("钱包小助手", Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.Medium)
            TextButton(onClick = viewModel::toggleVoicePlayback) { Text(if (uiState.voicePlaybackEnabled) "朗读：开" else "朗读：关") }
        }
        // loadingMessage takes precedence over the connecting flag. Connecting with a loading text
        // shows that text, connecting alone shows the connecting label, and neither hides the
        // banner.
        val status = uiState.loadingMessage ?: if (uiState.connecting) "连接中…" else null
        if (status != null) Text(status, Modifier.fillMaxWidth().padding(4.dp), color = TimeSeparatorColor, fontSize = 13.sp)
        // The row renderer is rebuilt from the current messages, time labels and state on each
        // recomposition, then invoked per index inside the lazy list.
        val item = FinanceAssistantItemContent(
            messages, timeLabels, uiState, viewModel::sendSuggestedAction, viewModel::copyMessage,
            viewModel::replayMessage, viewModel::openContentLink, cardActions,
        )
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), listState, PaddingValues(12.dp)) {
            // Items are keyed by message id, and LazyColumn requires its keys to be unique, so two
            // messages with the same id cannot both be listed.
            items(messages.size, FinanceAssistantItemKey({ _, m -> m.id }, messages), FinanceAssistantItemContentType(messages)) { index ->
                item.invoke(this, index)
            }
        }
        // The bar sits below the weighted list, so the list shrinks instead of the bar when space
        // runs short.
        AssistantInputBar(uiState, viewModel)
    }
    // Both buttons close the picker in the view model first, then hand the same request to the
    // camera or gallery callback.
    uiState.imagePicker?.let { request ->
        AlertDialog(
            onDismissRequest = viewModel::dismissImagePicker,
            title = { Text("选择图片") },
            confirmButton = { TextButton(onClick = { viewModel.dismissImagePicker(); onCaptureImage(request) }) { Text("拍照") } },
            dismissButton = { TextButton(onClick = { viewModel.dismissImagePicker(); onPickImage(request) }) { Text("从相册选择") } },
        )
    }
    // The dialog shows the sheet's status text and falls back to the ready text while that text is
    // empty. Both the outside tap and the button go through closeNfcSheet.
    uiState.nfcSheet?.let { sheet ->
        AlertDialog(
            onDismissRequest = viewModel::closeNfcSheet,
            title = { Text("NFC 读取身份证") },
            text = { Text(sheet.statusText.ifEmpty { NFC_READY_TEXT }) },
            confirmButton = { TextButton(onClick = viewModel::closeNfcSheet) { Text("关闭") } },
        )
    }
    // While paying is true, both buttons are disabled. Tapping outside still calls
    // dismissRechargeCashier.
    uiState.rechargeCashier?.let { cashier ->
        AlertDialog(
            onDismissRequest = viewModel::dismissRechargeCashier,
            title = { Text("充值 " + com.quavalia.feature_finance.ui.balance.formatRechargeYuanLabel(cashier.amount)) },
            text = {
                Column {
                    // The method keys sent to the view model are the plain strings wechat and
                    // alipay, and the radio state compares them with cashier.payMethod.
                    listOf("wechat" to "微信支付", "alipay" to "支付宝").forEach { (method, label) ->
                        Row(Modifier.clickable { viewModel.selectRechargeCashierMethod(method) }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = cashier.payMethod == method, onClick = { viewModel.selectRechargeCashierMethod(method) })
                            Text(label)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::confirmRechargeCashierPay, enabled = !cashier.paying) { Text(if (cashier.paying) "支付中…" else "确认支付") }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissRechargeCashier, enabled = !cashier.paying) { Text("取消") } },
        )
    }
}

/**
 * Bottom input bar. The text/voice mode lives in a local remember, so it is not part of the view
 * model's state and resets when the bar leaves composition.
 */
@Composable
private fun AssistantInputBar(uiState: FinanceAssistantUiState, viewModel: FinanceAssistantViewModel) {
    var mode by remember { mutableStateOf(InputMode.Text) }
    // inputDisabled gates the text field and the send button. The voice area also requires
    // sessionReady.
    val enabled = !uiState.inputDisabled
    Row(Modifier.fillMaxWidth().background(Color.White).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { mode = if (mode == InputMode.Text) InputMode.Voice else InputMode.Text }) {
            Text(if (mode == InputMode.Text) "语音" else "键盘")
        }
        if (mode == InputMode.Text) {
            OutlinedTextField(
                value = uiState.inputText, onValueChange = viewModel::onInputChange, enabled = enabled,
                modifier = Modifier.weight(1f), placeholder = { Text("有什么可以帮您？") }, singleLine = true,
            )
            // Sending needs non-blank input, so whitespace-only text keeps the button disabled.
            Button(onClick = viewModel::sendCurrentInput, enabled = enabled && uiState.inputText.isNotBlank(), modifier = Modifier.padding(start = 8.dp)) {
                Text("发送")
            }
        } else {
            // pointerInput is keyed on Unit and never restarts. The gesture loop therefore reads
            // these rememberUpdatedState holders to get the latest enabled flag and callbacks, not
            // the ones captured at first composition.
            val latestEnabled = rememberUpdatedState(enabled && uiState.sessionReady)
            val latestStart = rememberUpdatedState(viewModel::onVoicePressStart)
            val latestCancel = rememberUpdatedState(viewModel::onVoiceCancellingChanged)
            val latestEnd = rememberUpdatedState(viewModel::onVoicePressEnd)
            // Each gesture is handed to awaitVoicePress along with 80dp converted to pixels.
            Box(
                Modifier.weight(1f).height(44.dp).background(Color(0xFFE9ECF2), RoundedCornerShape(22.dp))
                    .pointerInput(Unit) { awaitEachGesture { awaitVoicePress(latestEnabled, latestStart, 80.dp.toPx(), latestCancel, latestEnd) } },
                contentAlignment = Alignment.Center,
            ) {
                // The label follows state: press-to-talk when not recording, release-to-cancel
                // while cancelling, and otherwise release-to-send with swipe-up-to-cancel.
                Text(
                    when {
                        !uiState.voiceRecording -> "按住说话"
                        uiState.voiceCancelling -> "松开取消"
                        else -> "松开发送，上滑取消"
                    },
                )
            }
        }
    }
}

/** One chat message: its text, image or card, then copy/replay and the suggested actions. */
@Composable
internal fun MessageRow(
    message: ChatMessageUi,
    showActions: Boolean,
    ttsPlaying: Boolean,
    ttsPreparing: Boolean,
    onSuggestedAction: (String) -> Unit,
    actionsEnabled: Boolean,
    onCopy: () -> Unit,
    onReplay: () -> Unit,
    onNavigate: (String, String, String) -> Unit,
    cardActions: AssistantCardActions,
) {
    // User messages align to the end in a blue bubble. Everything else, including cards and
    // images, aligns to the start.
    val isUser = message.role == ChatMessageUi.Role.User
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalAlignment = if (isUser) Alignment.End else Alignment.Start) {
        val card = message.card
        // The order matters: a card wins over media, and media wins over text, so a message with
        // both a card and media shows only the card.
        when {
            card != null -> AssistantCard(card, cardActions)
            // mediaUrl is used when present, and mediaResId only when the url is null.
            message.isMedia -> AsyncImage(
                model = message.mediaUrl ?: message.mediaResId, contentDescription = null,
                imageLoader = FinanceMediaImageLoader.get(), modifier = Modifier.size(160.dp),
            )
            else -> Column(
                Modifier.background(if (isUser) Color(0xFFDCE8FF) else Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
            ) {
                // Empty content shows the thinking placeholder while waiting or thinking, and an
                // empty text otherwise. Links from the content segments follow as separate
                // clickable lines, titled by their title or, if that is empty, their text.
                Text(message.content.ifEmpty { if (message.isWaiting || message.isThinking) "正在思考…" else "" }, fontSize = 15.sp)
                message.contentSegments.filter { it.isLink }.forEach { link ->
                    Text(link.title.ifEmpty { link.text }, color = Color(0xFF2F6BFF), fontSize = 14.sp,
                        modifier = Modifier.clickable { onNavigate(link.href, link.title, link.sourceType) })
                }
            }
        }
        // The status text appears under any kind of message, whatever the value of showActions.
        if (message.statusText.isNotEmpty()) Text(message.statusText, color = TimeSeparatorColor, fontSize = 12.sp)
        if (showActions) {
            Row {
                TextButton(onClick = onCopy, enabled = actionsEnabled) { Text("复制") }
                // Replay stays enabled when actionsEnabled is false, unlike copy. Its label checks
                // playing before preparing.
                TextButton(onClick = onReplay) { Text(if (ttsPlaying) "停止播放" else if (ttsPreparing) "准备中…" else "播放") }
            }
        }
        // Suggested actions appear only when they are not hidden and the list is non-empty. Each
        // chip sends its own text and is disabled together with copy.
        if (!message.suggestedActionsHidden && message.suggestedActions.isNotEmpty()) {
            FinanceWrapRow(Modifier.padding(top = 4.dp)) {
                message.suggestedActions.forEach { action ->
                    Row(
                        Modifier.background(Color.White, RoundedCornerShape(16.dp)).clickable(enabled = actionsEnabled) { onSuggestedAction(action.text) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // An iconRes of 0 means the chip has no icon.
                        if (action.iconRes != 0) Image(painterResource(action.iconRes), null, Modifier.size(16.dp).padding(end = 4.dp))
                        Text(action.text, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}

/** A card the agent sent; its form or button depends on the card type. */
@Composable
private fun AssistantCard(card: AssistantCardUi, actions: AssistantCardActions) {
    // A card is live only if it is operable and not yet submitted. The text fields use this as
    // their enabled flag.
    val id = card.cardId
    val live = card.operable && !card.submitted
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A non-empty payload title wins. A missing or empty one falls back to the default from
        // cardTitle.
        Text(card.payload["title"].orEmpty().ifEmpty { cardTitle(card.type) }, fontWeight = FontWeight.Medium)
        card.payload["description"]?.let { Text(it, fontSize = 13.sp, color = TimeSeparatorColor) }
        if (!card.operable && card.disabledReason.isNotEmpty()) Text(card.disabledReason, fontSize = 12.sp, color = TimeSeparatorColor)
        if (card.submitted) Text("已提交", fontSize = 12.sp, color = TimeSeparatorColor)
        val field = @Composable { label: String, value: String, onChange: (String) -> Unit ->
            OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), enabled = live, label = { Text(label) }, singleLine = true)
        }
        // Buttons stay enabled on non-operable cards so that a tap can report disabledReason
        // through onDisabledToast. Only submitted cards disable their buttons.
        val button = @Composable { label: String, onClick: () -> Unit ->
            Button(onClick = { if (card.operable) onClick() else actions.onDisabledToast(card.disabledReason) }, enabled = !card.submitted) { Text(label) }
        }
        when (card.type) {
            CARD_TYPE_ID_UPLOAD -> {
                val ic = card.idCard
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The boolean picks the side: true for the portrait face, false for the emblem
                    // face. A non-empty docId switches each label to its uploaded form.
                    button(if (ic.front.docId.isEmpty()) "上传人像面" else "人像面已上传") { actions.onChooseIdImage(id, true) }
                    button(if (ic.back.docId.isEmpty()) "上传国徽面" else "国徽面已上传") { actions.onChooseIdImage(id, false) }
                }
                if (ic.nfcSupported) button("NFC 读取身份证") { actions.onStartNfc(id) }
                if (ic.idInfoVisible) {
                    field("姓名", ic.userName) { actions.onIdField(id, "userName", it) }
                    field("身份证号", ic.idNo) { actions.onIdField(id, "idNo", it) }
                    field("地址", ic.address) { actions.onIdField(id, "address", it) }
                    field("有效期起(yyyyMMdd)", ic.idStd) { actions.onIdDate(id, "idStd", it) }
                    field("有效期止(yyyyMMdd)", ic.idExp) { actions.onIdDate(id, "idExp", it) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The long-term box is checked exactly when idExp holds this literal.
                        // Toggling it is left to onIdLongTerm.
                        Checkbox(ic.idExp == "99991231", { actions.onIdLongTerm(id, it) }, enabled = live)
                        Text("长期有效")
                    }
                }
                button("提交") { actions.onIdSubmit(id) }
            }
            CARD_TYPE_BANK_UPLOAD -> {
                // The field keys sent to the view model are fixed strings that match the property
                // names, such as bankCardNo and linkedPhone.
                field("银行卡号", card.bankCard.bankCardNo) { actions.onBankField(id, "bankCardNo", it) }
                field("预留手机号", card.bankCard.linkedPhone) { actions.onBankField(id, "linkedPhone", it) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    button("拍照识别") { actions.onBankOcr(id) }
                    button("提交") { actions.onBankSubmit(id) }
                }
            }
            CARD_TYPE_REVIEW -> {
                val r = card.review
                field("姓名", r.userName) { actions.onReviewField(id, "userName", it) }
                field("身份证号", r.idNo) { actions.onReviewField(id, "idNo", it) }
                field("有效期起", r.idStd) { actions.onReviewDate(id, "idStd", it) }
                field("有效期止", r.idExp) { actions.onReviewDate(id, "idExp", it) }
                field("银行卡号", r.linkedAcctNo) { actions.onReviewField(id, "linkedAcctNo", it) }
                field("预留手机号", r.linkedPhone) { actions.onReviewField(id, "linkedPhone", it) }
                field("注册手机号", r.regPhone) { actions.onReviewField(id, "regPhone", it) }
                button("确认提交") { actions.onReviewSubmit(id) }
            }
            // The password button title comes from AssistantCardLogic.passwordTitle, given the
            // payload purpose or an empty string when absent.
            CARD_TYPE_PASSWORD -> button(AssistantCardLogic.passwordTitle(card.payload["purpose"].orEmpty())) { actions.onPasswordOpen(id) }
            CARD_TYPE_RECHARGE_PAYMENT -> {
                val recharge = card.recharge
                // This effect is keyed on the card id, so amounts are requested once each time
                // this card enters composition.
                LaunchedEffect(id) { actions.onLoadRechargeAmounts(id) }
                when {
                    recharge.amountsLoading -> Text("金额加载中…", fontSize = 13.sp)
                    // On a load error a retry button appears. The amount chips below are still
                    // drawn from whatever list is present.
                    recharge.amountsLoadError -> button("加载失败，点击重试") { actions.onRetryRechargeAmounts(id) }
                }
                FinanceWrapRow {
                    // A chip is selected when its amount equals selectedAmount. Its bonus label is
                    // added after a space only when non-empty.
                    recharge.amounts.forEach { option ->
                        val selected = option.amount == recharge.selectedAmount
                        Text(
                            option.label + option.bonusLabel.let { if (it.isEmpty()) "" else " $it" },
                            Modifier.background(if (selected) Color(0xFFDCE8FF) else Color(0xFFF5F6F8), RoundedCornerShape(8.dp))
                                .clickable(enabled = live) { actions.onSelectRechargeAmount(id, option.amount) }.padding(10.dp),
                        )
                    }
                }
                // The pay button follows the same operable and submitted rules as every other card
                // button.
                button("立即充值") { actions.onRechargePay(id) }
            }
            else -> button(card.payload["buttonText"].orEmpty().ifEmpty { "立即前往" }) { actions.onRedirect(id) }
        }
    }
}

/**
 * Default titles for cards whose payload has none. Unknown types get the generic wallet-service
 * title.
 */
private fun cardTitle(type: String): String = when (type) {
    CARD_TYPE_ID_UPLOAD -> "上传身份证"
    CARD_TYPE_BANK_UPLOAD -> "绑定银行卡"
    CARD_TYPE_REVIEW -> "确认开户信息"
    CARD_TYPE_PASSWORD -> "设置支付密码"
    CARD_TYPE_RECHARGE_PAYMENT -> "余额充值"
    else -> "钱包服务"
}
