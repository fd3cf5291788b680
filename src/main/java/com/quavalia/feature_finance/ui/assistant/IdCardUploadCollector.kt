/*
 * Handles the upload and OCR result for one side of an ID card and merges it into the assistant
 * card whose cardId matches. An error, a false OCR flag, a recognised side that does not match
 * isFront, or an empty image URL each ends in a toast. Only a result that passes all of these
 * checks is turned into an IdCardSideUi and patched into that card. The collector writes straight
 * to the view model's _uiState and then lets hideSupersededSuggestedActions prune the updated
 * message list.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceFileUploadData
import com.quavalia.feature_finance.data.AssistantCardUi
import com.quavalia.feature_finance.data.IdCardSideUi
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * 身份证 OCR 完成后合并进 [AssistantCardUi.idCard]。
 */
internal class IdCardUploadCollector(
    private val viewModel: FinanceAssistantViewModel,
    private val isFront: Boolean,
    private val side: String,
    private val cardId: String,
) : FlowCollector<ApiResult<FinanceFileUploadData>> {

    /**
     * Every branch except Loading clears loadingMessage, so the card leaves its uploading state
     * whether the upload fails, is rejected or is applied.
     */
    override suspend fun emit(result: ApiResult<FinanceFileUploadData>) {
        when (result) {
            is ApiResult.Loading -> Unit
            is ApiResult.Error -> {
                viewModel._uiState.update {
                    it.copy(toastMessage = result.exception.message ?: "上传失败", loadingMessage = null)
                }
            }
            is ApiResult.Success -> {
                val data = result.data
                // ocrFlag is nullable, and null is rejected the same as false.
                if (data.ocrFlag != true) {
                    viewModel._uiState.update {
                        it.copy(toastMessage = "身份证信息识别失败，请重新上传", loadingMessage = null)
                    }
                    return
                }
                val ocr = data.idCardInfo
                // A back side uploaded into the front slot, or the reverse, gets a side-specific
                // toast and is discarded.
                if (!AssistantCardLogic.isIdCardSideMatched(isFront, ocr)) {
                    viewModel._uiState.update {
                        it.copy(
                            toastMessage = AssistantCardLogic.idCardSideMismatchToast(isFront),
                            loadingMessage = null,
                        )
                    }
                    return
                }
                // This check comes after the OCR checks, so a side mismatch is reported before a
                // missing URL.
                val url = data.url.orEmpty().trim()
                if (url.isEmpty()) {
                    viewModel._uiState.update {
                        it.copy(toastMessage = "上传成功但未返回图片地址", loadingMessage = null)
                    }
                    return
                }
                // An empty docId is not rejected and is stored as an empty string.
                val docId = data.docId.orEmpty().trim()
                val sidePatch = IdCardSideUi(
                    docId = docId,
                    url = url,
                    name = ocr?.name.orEmpty(),
                    idCardNo = ocr?.idCardNo.orEmpty(),
                    address = ocr?.address.orEmpty(),
                    issueAuthority = ocr?.issueAuthority.orEmpty(),
                    validPeriod = ocr?.validPeriod.orEmpty(),
                    idCardInfo = AssistantCardLogic.ocrInfoToMap(ocr),
                )
                // When no form fields are recognised, a warning is only logged, and the patch
                // still applies with hasRecognizedInfo set to false.
                val ocrHasForm = AssistantCardLogic.ocrHasRecognizedInfo(ocr)
                if (!ocrHasForm) {
                    JLog.w(
                        "FinanceAssistantVM",
                        "idCard OCR no form fields side=$side name=${maskForLog(ocr?.name)} idNo=${maskForLog(ocr?.idCardNo)} begin=${ocr?.beginTime} end=${ocr?.endTime} period=${ocr?.validPeriod} type=${ocr?.type}",
                    )
                }
                // Only messages with a card whose cardId matches are rebuilt. The NFC flags are
                // copied back from the current card, so the OCR patch cannot reset them.
                viewModel._uiState.update { state ->
                    val messages = state.messages.map { msg ->
                        val card = msg.card ?: return@map msg
                        if (card.cardId != cardId) return@map msg
                        msg.copy(
                            card = card.copy(
                                idCard = AssistantCardLogic.applyOcrPatch(
                                    current = card.idCard,
                                    isFront = isFront,
                                    side = sidePatch,
                                    info = ocr,
                                    hasRecognizedInfo = ocrHasForm,
                                ).copy(
                                    nfcSupportChecked = card.idCard.nfcSupportChecked,
                                    nfcSupported = card.idCard.nfcSupported,
                                ),
                            ),
                        )
                    }
                    state.copy(
                        messages = viewModel.hideSupersededSuggestedActions(messages),
                        loadingMessage = null,
                    )
                }
            }
        }
    }

    /** 日志中只标明字段是否存在，不输出证件内容。 */
    private fun maskForLog(value: String?): String? = if (value.isNullOrEmpty()) value else "***"
}
