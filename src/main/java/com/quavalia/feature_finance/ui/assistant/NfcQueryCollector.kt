/*
 * Applies an NFC identity query flow to one assistant card and drives the NFC sheet shown for it.
 * It shares the view model's nfcQueryingFlag, nfcSheet state and nfcSuccessCloseJob with other
 * view model code. Every branch except Loading either resets the flag or hands off to
 * failNfcSheet. On success the card's identity data is replaced, and the sheet shows a success
 * state that closes itself shortly afterwards.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.NfcIdentityQueryData
import com.quavalia.feature_finance.data.AssistantNfcSheetUi
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class NfcQueryCollector(
    private val viewModel: FinanceAssistantViewModel,
    private val cardId: String,
) : FlowCollector<ApiResult<NfcIdentityQueryData>> {
    override suspend fun emit(value: ApiResult<NfcIdentityQueryData>) {
        // The enabled check runs before the when. While NFC is disabled, every emission, Loading
        // included, stops the query and closes the sheet.
        if (!EidNfcConfigManager.isEnabled()) {
            viewModel.nfcQueryingFlag = false
            viewModel._uiState.update { state -> state.copy(loadingMessage = null, nfcSheet = null) }
            return
        }
        when (value) {
            is ApiResult.Loading -> Unit
            is ApiResult.Error -> viewModel.failNfcSheet()
            is ApiResult.Success -> {
                // The sheet was closed or switched to another card meanwhile; drop the result.
                if (viewModel._uiState.value.nfcSheet?.cardId != cardId) {
                    viewModel.nfcQueryingFlag = false
                    viewModel._uiState.update {
                        it.copy(loadingMessage = null)
                    }
                    return
                }
                val patch = AssistantCardLogic.applyNfcPayload(value.data)
                if (patch == null) {
                    viewModel.failNfcSheet()
                    return
                }
                viewModel.nfcQueryingFlag = false
                // The parsed payload replaces the identity data, but the NFC support flags already
                // stored on the card are carried over.
                viewModel.patchCard(cardId) { c ->
                    c.copy(
                        idCard = patch.copy(
                            nfcSupportChecked = c.idCard.nfcSupportChecked,
                            nfcSupported = c.idCard.nfcSupported,
                        ),
                    )
                }
                viewModel._uiState.update {
                    it.copy(
                        loadingMessage = null,
                        nfcSheet = AssistantNfcSheetUi(cardId, "success", "读取成功"),
                    )
                }
                // Any pending auto-close is cancelled first, so only one close is scheduled, and
                // it fires after 900 ms.
                viewModel.nfcSuccessCloseJob?.cancel()
                viewModel.nfcSuccessCloseJob = viewModel.viewModelScope.launch {
                    delay(900)
                    viewModel.closeNfcSheet()
                }
            }
        }
    }
}
