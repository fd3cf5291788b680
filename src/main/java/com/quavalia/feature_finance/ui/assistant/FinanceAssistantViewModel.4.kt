package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri
import android.nfc.Tag
import androidx.lifecycle.ViewModel
import com.veltefen.idocr.sdk.bean.VeltefenResult
import com.veltefen.idocr.sdk.listener.OnGetResultListener
import com.quavalia.feature_finance.data.AssistantNavEvent
import com.quavalia.feature_finance.data.AssistantNfcSheetUi
import com.quavalia.feature_finance.data.ImagePickerRequest
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.EidNfcManager
import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {

    companion object

    /**
     * This starts as Unsupported, so NFC reads are refused until availability is reported.
     */
    private var nfcAvailability: NfcReaderHelper.NfcAvailability = NfcReaderHelper.NfcAvailability.Unsupported

    // 待跳 H5 的密码卡片 id
    private var pendingPasswordCardId: String = ""
    private var nfcQueryingFlag = false
    private var nfcSuccessCloseJob: kotlinx.coroutines.Job? = null

    /* ==================== 身份证上传卡 ==================== */

    /** 校验正反面与识别信息后提交身份证卡。 */
    fun submitIdCard(cardId: String) {
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        val idCard = ui.idCard
        val hasFront = idCard.front.docId.isNotEmpty()
        val hasBack = idCard.back.docId.isNotEmpty()
        // When both sides are missing, one combined prompt is shown before the single-side
        // prompts.
        if (!hasFront && !hasBack) { flashCard(cardId); toast("请先上传身份证正反面"); return }
        if (!hasFront) { flashCard(cardId); toast("请先上传身份证人像面"); return }
        if (!hasBack) { flashCard(cardId); toast("请先上传身份证国徽面"); return }
        if (!AssistantCardLogic.idCardCanSubmit(idCard)) {
            flashCard(cardId)
            toast("请完善身份证识别信息")
            return
        }
        val prepared = AssistantCardLogic.prepareIdCardForSubmit(idCard)
        // Write the prepared card back first so the displayed card matches what is submitted; ui
        // is an older snapshot.
        patchCard(cardId) { it.copy(idCard = prepared) }
        submitCardAction(
            action = AssistantCardLogic.buildIdCardsAction(ui.copy(idCard = prepared)),
            submittedPayload = mapOf(
                "userName" to prepared.userName,
                "idNo" to prepared.idNo,
                "idStd" to prepared.idStd,
                "idExp" to prepared.idExp,
                "address" to prepared.address,
            ),
        )
    }

    fun startNfcRead(cardId: String) {
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "id_card_upload") return
        // When the config switch is off, this is reported as Unsupported device availability.
        if (!EidNfcConfigManager.isEnabled()) {
            onNfcAvailability(NfcReaderHelper.NfcAvailability.Unsupported)
            return
        }
        when (nfcAvailability) {
            is NfcReaderHelper.NfcAvailability.Unsupported -> {
                toast("当前设备不支持 NFC")
                return
            }

            is NfcReaderHelper.NfcAvailability.Disabled -> {
                toast("请先在系统设置中开启 NFC")
                return
            }

            is NfcReaderHelper.NfcAvailability.Ready -> Unit
        }
        // The per-card flag is checked after device readiness and shows the same unsupported
        // message.
        if (!ui.idCard.nfcSupported) {
            toast("当前设备不支持 NFC")
            return
        }
        runCatching { EidNfcManager.init(com.quavalia.commom.tools.ToolApp.context) }
        NfcCardPlaceGuide.ensureLoaded(com.quavalia.commom.tools.ToolApp.context)
        // Cancel any pending auto-close so it cannot close the sheet that is being opened now.
        nfcSuccessCloseJob?.cancel()
        _uiState.update {
            it.copy(
                nfcSheet = AssistantNfcSheetUi(
                    cardId = cardId,
                    visual = "Ready".lowercase(),
                    tip = "请将证件放在图示位置，静置3秒",
                )
            )
        }
    }

    fun closeNfcSheet() {
        // The sheet cannot be dismissed while a query is in flight.
        if (nfcQueryingFlag) return
        nfcSuccessCloseJob?.cancel()
        _uiState.update { it.copy(nfcSheet = null) }
    }

    fun onNfcTagDiscovered(tag: Tag) {
        val sheet = _uiState.value.nfcSheet
        // Only the "ready" sheet that startNfcRead opens accepts a tag, so a tag that arrives
        // while no sheet is open is ignored.
        if (sheet == null || sheet.visual != "ready") return
        // While an identity query runs, a second tag is dropped rather than starting a parallel
        // read.
        if (nfcQueryingFlag) return
        // If init failed in startNfcRead, the exception was swallowed there, so the sheet just
        // stays on its ready tip.
        if (!EidNfcManager.isInitialized()) return
        _uiState.update {
            it.copy(
                nfcSheet = sheet.copy(
                    tip = "读卡中，请勿移动身份证",
                )
            )
        }
        // A synchronous throw from readIdCard is handled the same way as onFailed.
        runCatching {
            EidNfcManager.readIdCard(tag, object : OnGetResultListener {
                override fun onSuccess(result: VeltefenResult) {
                    // If NFC is switched off in config during a read, the result is discarded and
                    // the sheet is left as is.
                    if (!EidNfcConfigManager.isEnabled()) return
                    // A null or whitespace-only reqId counts as a failed read.
                    val reqId = result.reqId?.trim().orEmpty()
                    if (reqId.isEmpty()) {
                        failNfcSheet()
                        return
                    }
                    // This uses the card id captured when the tag arrived, not whatever sheet is
                    // open when the callback runs.
                    queryNfcIdentity(sheet.cardId, reqId)
                }

                override fun onFailed(code: Int, msg: String?, bizId: String?) {
                    if (EidNfcConfigManager.isEnabled()) failNfcSheet()
                }
            })
        }.onFailure {
            if (EidNfcConfigManager.isEnabled()) failNfcSheet()
        }
    }

    /** 图片选择后回传。 */
    fun onImagePicked(request: ImagePickerRequest, uri: Uri, appContext: Context) {
        // Clear the request before handling it so the picker is not launched again; any kind other
        // than Bank is treated as an ID side.
        _uiState.update { it.copy(imagePickerRequest = null) }
        when (request.kind) {
            ImagePickerRequest.Kind.Bank -> recognizeBankCard(request.cardId, uri, appContext)
            else -> uploadIdCard(request.cardId, request.kind == ImagePickerRequest.Kind.IdFront, uri, appContext)
        }
    }

    /* ==================== 银行卡上传卡 ==================== */

    /** 银行卡号 / 预留手机号编辑。 */
    fun onBankField(cardId: String, field: String, value: String) {
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            // An unknown field leaves the card unchanged, and only a card-number edit marks the
            // source as manual.
            val bank = when (field) {
                "bankCardNo" -> ui.bankCard.copy(bankCardNo = value, ocrSource = "manual")
                "linkedPhone" -> ui.bankCard.copy(linkedPhone = value)
                else -> ui.bankCard
            }
            ui.copy(bankCard = bank)
        }
    }

    /** 触发银行卡 OCR：发出选图请求。 */
    fun startBankOcr(cardId: String) {
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "bank_card_upload") return
        _uiState.update {
            it.copy(
                imagePickerRequest = ImagePickerRequest(cardId = cardId, kind = ImagePickerRequest.Kind.Bank)
            )
        }
    }

    fun submitBankCard(cardId: String) {
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        val bankNo = AssistantCardLogic.normalizeCardNo(ui.bankCard.bankCardNo)
        val phone = ui.bankCard.linkedPhone.trim()
        if (bankNo.isEmpty()) { flashCard(cardId); toast("请输入银行卡号"); return }
        if (phone.isEmpty()) { flashCard(cardId); toast("请输入银行卡预留手机号"); return }
        submitCardAction(
            action = AssistantCardLogic.buildBankCardAction(ui),
            submittedPayload = mapOf("bankCardNo" to bankNo, "linkedAcctNo" to bankNo, "linkedPhone" to phone),
        )
    }

    /* ==================== 开户信息确认卡 ==================== */

    fun onReviewField(cardId: String, field: String, value: String) {
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            val r = ui.review
            val review = when (field) {
                "userName" -> r.copy(userName = value)
                "idNo" -> r.copy(idNo = value)
                "linkedAcctNo" -> r.copy(linkedAcctNo = value)
                "linkedPhone" -> r.copy(linkedPhone = value)
                "regPhone" -> r.copy(regPhone = value)
                else -> r
            }
            ui.copy(review = review)
        }
    }

    fun onReviewDate(cardId: String, field: String, dotted: String) {
        patchCard(cardId) { ui ->
            if (!ui.operable) return@patchCard ui
            val r = ui.review
            val review = when (field) {
                "idStd" -> r.copy(idStd = dotted)
                "idExp" -> r.copy(idExp = dotted)
                else -> r
            }
            ui.copy(review = review)
        }
    }

    fun submitReview(cardId: String) {
        val ui = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (!AssistantCardLogic.reviewCanSubmit(ui.review)) {
            flashCard(cardId)
            toast("请完善开户信息")
            return
        }
        val r = ui.review
        submitCardAction(
            action = AssistantCardLogic.buildReviewAction(ui),
            submittedPayload = mapOf(
                "regPhone" to r.regPhone,
                "userName" to r.userName,
                "idNo" to r.idNo,
                "idStd" to r.idStd,
                "idExp" to r.idExp,
                "linkedAcctNo" to r.linkedAcctNo,
                "linkedPhone" to r.linkedPhone,
            ),
        )
    }

    /* ==================== 密码 H5 卡 ==================== */

    /** 点击密码卡 → 记下卡片 id 并发出密码页跳转事件。 */
    fun openPasswordCard(cardId: String) {
        val ui = findOperableCard(cardId) ?: return
        if (ui.type != "password_h5") return
        // A missing or empty purpose falls back to "account".
        val purpose = (ui.payload["purpose"] as String?).orEmpty().ifEmpty { "account" }
        // Remembered so the H5 result can be routed back to this card.
        pendingPasswordCardId = cardId
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.Password(
                    cardId = cardId,
                    purpose = purpose,
                    title = AssistantCardLogic.passwordTitle(purpose),
                    scene = AssistantCardLogic.sceneFromPurpose(purpose),
                    payload = ui.payload,
                )
            )
        }
    }

    /** H5 回传 (password, randomKey) → 构建密码动作并提交或排队。 */
    fun onPasswordH5Result(password: String, randomKey: String) {
        val cardId = pendingPasswordCardId
        // The pending id is consumed before any check, so a repeated or blank result is dropped
        // and the card has to be reopened.
        pendingPasswordCardId = ""
        if (cardId.isBlank() || password.isBlank()) return
        val card = findCard(cardId) ?: return
        enqueueOrSubmitCardAction(AssistantCardLogic.buildPasswordAction(card, password, randomKey))
    }
}
