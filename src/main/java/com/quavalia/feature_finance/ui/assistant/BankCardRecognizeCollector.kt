/*
 * Applies the result of a bank card number recognition flow to one assistant card held by the view
 * model. An error or an empty number shows a toast. A usable number is normalized, written into
 * that card's bank card data with its source marked as OCR, and then the loading state is cleared.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BankCardRecognizeCollector(
    private val viewModel: FinanceAssistantViewModel,
    private val cardId: String,
) : FlowCollector<ApiResult<String>> {
    /**
     * Every outcome except Loading clears loadingMessage.
     */
    override suspend fun emit(value: ApiResult<String>) {
        when (value) {
            is ApiResult.Loading -> Unit
            is ApiResult.Error -> {
                viewModel._uiState.update {
                    it.copy(
                        toastMessage = value.exception.message ?: "识别失败",
                        loadingMessage = null,
                    )
                }
            }
            is ApiResult.Success -> {
                // The raw recognized text is normalized first, and only a non-empty result counts
                // as a card number.
                val no = AssistantCardLogic.normalizeCardNo(value.data)
                if (no.isEmpty()) {
                    viewModel._uiState.update {
                        it.copy(
                            toastMessage = "未识别到银行卡号",
                            loadingMessage = null,
                        )
                    }
                    return
                }
                // The copy keeps the card's other bank card fields and overwrites only the number
                // and the source.
                viewModel.patchCard(cardId) { c ->
                    c.copy(
                        bankCard = c.bankCard.copy(
                            bankCardNo = no,
                            source = "ocr",
                        ),
                    )
                }
                viewModel._uiState.update {
                    it.copy(
                        loadingMessage = null,
                    )
                }
            }
        }
    }
}
