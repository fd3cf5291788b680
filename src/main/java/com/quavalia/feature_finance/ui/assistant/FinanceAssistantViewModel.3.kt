package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.STTProviderEnum
import com.quavalia.business_voice.stt.ISTTClient
import com.quavalia.business_voice.stt.SSTCallback
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.data.FinanceAssistantPrefs
import com.quavalia.feature_finance.data.ImagePickerRequest
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.EidNfcManager
import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {

    companion object {
        private const val TAG = "FinanceAssistantVM"
    }

    private var stt: ISTTClient? = null
    internal var sessionId: String = ""

    private var nfcAvailability: NfcReaderHelper.NfcAvailability =
        NfcReaderHelper.NfcAvailability.Unsupported
    private var nfcSupportChecked = false
    private var nfcSupportedDevice = false

    private var nfcSuccessCloseJob: Job? = null
    private var nfcQueryingFlag = false

    private fun sendRecognizedText(text: String) {
        viewModelScope.launch {
            // Opening is finished and current speech is stopped before the wait begins, so a
            // spoken reply does not overlap the new request.
            finishOpeningIfNeeded("voice_send")
            stopTts()

            // The wait is opened before the session and connection checks, so every early exit
            // below must call rollbackWait to undo it.
            val waitId = beginAssistantWait()
            _uiState.update {
                it.copy(
                    isAssistantWaiting = true,
                    isVoiceMode = false,
                    sttRecognition = "",
                    isStreamingAssistant = false
                )
            }

            if (sessionId.isBlank()) {
                rollbackWait()
                _uiState.update { it.copy(isAssistantWaiting = false, toastMessage = "会话未连接，请稍后重试") }
                return@launch
            }

            if (!ensureSseConnected()) {
                rollbackWait()
                _uiState.update { it.copy(isAssistantWaiting = false, toastMessage = "连接断开，请稍后重试") }
                return@launch
            }

            try {
                withContext(Dispatchers.IO) {
                    FinanceAssistantRemote.sendRecognizedTextRequest(text)
                }
                // The reply timeout starts only after the request was sent without throwing. A
                // failed send rolls back instead of waiting for a reply.
                startReplyTimeout(waitId)
            } catch (e: Exception) {
                JLog.e(TAG, "send recognized fail: ${e.message}", e)
                rollbackWait()
                _uiState.update { it.copy(isAssistantWaiting = false, toastMessage = e.message ?: "发送失败") }
            }
        }
    }

    /*** STT */

    private fun ensureStt() {
        // This is idempotent: one client and callback per ViewModel until releaseStt clears it.
        if (stt != null) return
        val provider = STTProvider.getInstance(STTProviderEnum.SESSION)
        val client = provider.getSTTClient()
        client.setSTTCallback(object : SSTCallback {
            override fun onSpeechStart() {}

            override fun onSpeechEnd() {}

            override fun onVolumeChanged(volume: Int) {}
            override fun onUserSpeak() {
                super.onUserSpeak()
            }

            // Each callback only launches a coroutine on viewModelScope, so handling happens there
            // rather than inside the STT callback.
            override fun onRecognitionResult(asrResult: String, completed: Boolean) {
                viewModelScope.launch { handleRecognitionResult(completed, asrResult) }
            }

            override fun onError(code: Int, message: String) {
                JLog.e(TAG, "STT error code=$code msg=$message")
                viewModelScope.launch { handleSttError(message) }
            }

            override fun onEmptyResult() {
                viewModelScope.launch { handleEmptyResult() }
            }
        })
        stt = client
    }

    private fun releaseStt() {
        // Callbacks are turned off before the mic stops, and errors from either call are
        // swallowed.
        runCatching {
            stt?.setCallbackAvailable(false)
            stt?.stopMicRecognition()
        }
        // The client is cleared even if stopping threw, so the next ensureStt builds a fresh one.
        stt = null
    }

    /*** 朗读开关 */

    fun toggleVoicePlayback() {
        val next = !_uiState.value.voicePlaybackEnabled
        FinanceAssistantPrefs.voicePlaybackEnabled = next
        _uiState.update { it.copy(voicePlaybackEnabled = next) }
        if (!next) stopTts()
    }

    /*** 单次 Toast */

    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun consumeNavEvent() {
        _uiState.update { it.copy(navAfterMoreApi = null) }
    }

    fun dismissImagePicker() {
        _uiState.update { it.copy(imagePickerRequest = null) }
    }

    /*** NFC */

    fun initNfcSdk(context: Context) {
        // An init failure is ignored, and the placement guide is still loaded.
        runCatching { EidNfcManager.init(context) }
        NfcCardPlaceGuide.ensureLoaded(context)
    }

    fun onNfcAvailability(availability: NfcReaderHelper.NfcAvailability) {
        nfcSupportChecked = true
        nfcAvailability = availability
        // NFC counts as supported only when the config switch is on and the reader reports Ready.
        // Any other availability is treated as unsupported.
        nfcSupportedDevice = EidNfcConfigManager.isEnabled &&
            availability is NfcReaderHelper.NfcAvailability.Ready

        if (!nfcSupportedDevice) {
            // The sheet and result are cleared only if NFC UI was active, which avoids a state
            // update when nothing was shown.
            val hadNfcUi = nfcQueryingFlag || _uiState.value.nfcSheet != null
            nfcQueryingFlag = false
            nfcSuccessCloseJob?.cancel()
            if (hadNfcUi) {
                _uiState.update { it.copy(nfcSheet = null, nfcResult = null) }
            }
        }

        // This runs on every availability change, supported or not, so existing cards always
        // reflect the latest support flags.
        remapMessages { list ->
            list.map { msg ->
                val card = msg.card ?: return@map msg
                msg.copy(card = AssistantCardLogic.applyNfcSupport(card, nfcSupportChecked, nfcSupportedDevice))
            }
        }
    }

    /*** 身份证交互 */

    fun chooseIdImage(cardId: String, front: Boolean) {
        val card = findOperableCard(cardId) ?: return
        // Only operable cards of type id_card_upload may open the picker.
        if (card.type != "id_card_upload") return
        _uiState.update {
            it.copy(
                imagePickerRequest = ImagePickerRequest(
                    cardId = cardId,
                    kind = if (front) ImagePickerRequest.Kind.IdFront else ImagePickerRequest.Kind.IdBack
                )
            )
        }
    }

    fun onIdCardField(cardId: String, field: String, value: String) {
        // Edits are dropped when the card is not operable or its ID info is locked. An unknown
        // field leaves the card unchanged.
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            val ic = when (field) {
                "userName" -> base.idCard.copy(userName = value)
                "idNo" -> base.idCard.copy(idNo = value)
                "address" -> base.idCard.copy(address = value)
                else -> base.idCard
            }
            base.copy(idCard = ic)
        }
    }

    fun onIdCardDate(cardId: String, field: String, ymd8: String) {
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            val ic = when (field) {
                "idStd" -> base.idCard.copy(idStd = ymd8)
                "idExp" -> base.idCard.copy(idExp = ymd8)
                else -> base.idCard
            }
            base.copy(idCard = ic)
        }
    }

    fun onIdCardLongTerm(cardId: String, longTerm: Boolean) {
        patchCard(cardId) { base ->
            if (!base.operable || base.idCard.idInfoLocked) return@patchCard base
            // Long-term validity is stored as the fixed expiry 99991231. Unchecking it clears
            // idExp rather than restoring an earlier date.
            val ic = base.idCard.copy(
                idExp = if (longTerm) "99991231" else ""
            )
            base.copy(idCard = ic)
        }
    }

}
