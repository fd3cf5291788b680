/*
 * Drives the account-opening apply screen. On creation it schedules a spoken greeting and loads
 * the phone number, first from the repository cache and then from a network fetch whose result
 * takes over. Confirming with the agreement unchecked opens the agreement dialog instead of
 * proceeding. A valid phone is placed in navigateIdCardPhone, which the screen must clear through
 * consumeNavigate after navigating. The voice guide is stopped on navigation and destroyed when
 * the ViewModel is cleared.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.repository.FinanceUserRepository
import com.quavalia.feature_finance.ui.verify.VerifyVoiceGuide
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OpenAccountApplyViewModel(
    private val userRepository: FinanceUserRepository = FinanceUserRepository.getInstance(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(OpenAccountApplyUiState())
    val uiState: StateFlow<OpenAccountApplyUiState> = _uiState.asStateFlow()
    private var voiceGuide: VerifyVoiceGuide? = null

    init {
        // The callback mirrors playback into voicePlaying, so the UI follows the guide's own start
        // and stop events.
        voiceGuide = VerifyVoiceGuide { _uiState.update { s -> s.copy(voicePlaying = it) } }.also {
            it.schedule("您好呀～欢迎来到云帆证券开户！您的手机号已经填好啦，请核对一下，没问题请点“确认”继续哦。")
        }
        loadPhone()
    }

    fun toggleAgree() {
        _uiState.update { it.copy(agreed = !it.agreed) }
    }

    fun onConfirm() {
        val s = _uiState.value
        // Confirm is ignored until loading ends, which happens on a cache hit or on the first
        // fetch result.
        if (s.loading) return
        if (s.agreed) {
            goToIdCard()
        } else {
            // 未勾选协议时弹出协议确认框
            _uiState.update { it.copy(agreementVisible = true) }
        }
    }

    /**
     * Accept path of the agreement dialog: it hides the dialog, marks the agreement as accepted
     * and tries to navigate in one step.
     */
    fun onAgreeContinue() {
        _uiState.update { it.copy(agreementVisible = false, agreed = true) }
        goToIdCard()
    }

    fun dismissAgreement() {
        _uiState.update { it.copy(agreementVisible = false) }
    }

    /**
     * navigateIdCardPhone is a one-shot event, and it stays set until this clears it.
     */
    fun consumeNavigate() {
        _uiState.update { it.copy(navigateIdCardPhone = null) }
    }

    fun onVoiceToggle() {
        voiceGuide?.toggle()
    }

    fun onStopVoice() {
        voiceGuide?.stop()
    }

    /**
     * The trimmed phone must match PHONE_RE. On a mismatch an error is shown and the user stays
     * here. On a match the voice is stopped before navigation is requested and the old error is
     * cleared.
     */
    private fun goToIdCard() {
        val phone = _uiState.value.phone.trim()
        if (!OpenAccountIdCardUiState.PHONE_RE.matches(phone)) {
            _uiState.update { it.copy(errorText = "手机号获取失败，请稍后重试") }
            return
        }
        voiceGuide?.stop()
        _uiState.update { it.copy(navigateIdCardPhone = phone, errorText = "") }
    }

    private fun loadPhone() {
        viewModelScope.launch {
            val cached = userRepository.getCachedUserInfo()
            val cachedPhone = pickPhone(cached?.regPhone, cached?.phone)
            // A cached phone is shown at once and ends loading, so the user can confirm before the
            // fetch returns.
            if (cachedPhone.isNotEmpty()) {
                _uiState.update {
                    it.copy(
                        phone = cachedPhone,
                        maskedPhone = maskPhoneApply(cachedPhone),
                        loading = false,
                    )
                }
            }

            userRepository.fetchAndCacheUserInfo().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The fetched value replaces the cached one even when it is empty. An
                        // empty value shows the placeholder and the error.
                        val phone = pickPhone(result.data.regPhone, result.data.phone)
                        _uiState.update {
                            it.copy(
                                phone = phone,
                                maskedPhone = if (phone.isNotEmpty()) maskPhoneApply(phone) else "暂未获取",
                                loading = false,
                                errorText = if (phone.isEmpty()) "手机号获取失败，请稍后重试" else "",
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        // On failure a phone that is already shown is kept, and only loading is
                        // ended.
                        if (_uiState.value.phone.isEmpty()) {
                            _uiState.update {
                                it.copy(
                                    maskedPhone = "暂未获取",
                                    loading = false,
                                    errorText = "手机号获取失败，请稍后重试",
                                )
                            }
                        } else {
                            _uiState.update { it.copy(loading = false) }
                        }
                    }
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    companion object {
        /**
         * Returns the digits of the first candidate that has any, cut to 11 digits. Because
         * regPhone is passed first, it wins. For example, (null, "138-0013-8000") gives
         * "13800138000".
         */
        fun pickPhone(vararg candidates: String?): String {
            for (raw in candidates) {
                val digits = (raw.orEmpty()).filter { it.isDigit() }.take(11)
                if (digits.isNotEmpty()) return digits
            }
            return ""
        }

        /**
         * "13800138000" gives "138 **** 8000". Input with fewer than 7 digits comes back as bare
         * digits, and input with no digits gives a dash.
         */
        fun maskPhoneApply(value: String): String {
            val digits = value.filter { it.isDigit() }
            when {
                digits.isEmpty() -> return "—"
                digits.length < 7 -> return digits
            }
            return digits.take(3) + " **** " + digits.takeLast(4)
        }
    }

    /**
     * The guide is nulled after destroy, so later toggle or stop calls do nothing.
     */
    override fun onCleared() {
        voiceGuide?.destroy()
        voiceGuide = null
        super.onCleared()
    }
}
