/*
 * Holds the UI state for a video consultation member list in one StateFlow, loading the list on
 * creation and tracking the selected member. Deleting and confirming are each gated so that
 * nothing starts while a load, delete or confirm is running. Confirming asks the API for a build:
 * a non-blank H5 URL becomes confirmResult, while the prepay error code starts an
 * order-and-cashier payment that stores pendingPayMember and prePayResult. After the UI reports
 * payment success, onPaySuccess retries the build for the stored member. The UI clears one-shot
 * results and errors through the consume and clear methods.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.VideoConsultApi
import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VideoConsultMemberListViewModel : ViewModel() {

    private val api = VideoConsultApi()

    /**
     * Every update copies the current value, so each write keeps the fields it does not name and
     * replaces only the ones it does.
     */
    private val _uiState = MutableStateFlow(VideoConsultMemberListUiState())
    val uiState: StateFlow<VideoConsultMemberListUiState> = _uiState.asStateFlow()

    init {
        // Starts the first load as soon as the ViewModel is created, so the UI state begins with
        // loading set.
        refresh()
    }

    fun refresh() {
        // Clears any old error before fetching; fetchMemberList later resets loading, deleting and
        // confirming together, whether the fetch succeeds or fails.
        _uiState.value = _uiState.value.copy(loading = true, errorMessage = null)
        fetchMemberList()
    }

    fun selectMember(memberId: String) {
        _uiState.value = _uiState.value.copy(selectedMemberId = memberId)
    }

    fun deleteMember(memberId: String) {
        val currentState = _uiState.value
        // A delete tapped while a load, delete or confirm is in progress is ignored and leaves the
        // state unchanged.
        if (currentState.loading || currentState.deleting || currentState.confirming) {
            return
        }
        _uiState.value = currentState.copy(deleting = true, errorMessage = null)
        viewModelScope.launch {
            api.deleteVideoConsultMember(memberId).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _uiState.value = _uiState.value.copy(deleting = false)
                        // Reloads the list after a delete; if the deleted member was selected,
                        // resolveSelectedMemberId moves the selection to the first remaining item.
                        refresh()
                    }
                    is ApiResult.Error -> {
                        _uiState.value = _uiState.value.copy(
                            deleting = false,
                            errorMessage = result.exception.message
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    fun confirm(member: VideoConsultMemInfo) {
        val currentState = _uiState.value
        if (currentState.loading || currentState.deleting || currentState.confirming) {
            return
        }
        // Clears payment and result fields from any earlier confirm, so an old prepay order or URL
        // cannot be shown for this member.
        _uiState.value = currentState.copy(
            confirming = true,
            pendingPayMember = null,
            prePayResult = null,
            confirmResult = null,
            errorMessage = null
        )
        requestBuild(member)
    }

    fun consumePrePayResult() {
        // The early return skips the write when there is nothing to consume.
        if (_uiState.value.prePayResult == null) return
        _uiState.value = _uiState.value.copy(prePayResult = null)
    }

    fun onPaySuccess() {
        // Does nothing unless handlePrepay stored a pending member; otherwise it retries the build
        // for that same member.
        val member = _uiState.value.pendingPayMember ?: return
        _uiState.value = _uiState.value.copy(
            confirming = true,
            prePayResult = null,
            errorMessage = null
        )
        requestBuild(member)
    }

    fun consumeConfirmResult() {
        if (_uiState.value.confirmResult == null) return
        _uiState.value = _uiState.value.copy(confirmResult = null)
    }

    fun clearErrorMessage() {
        if (_uiState.value.errorMessage == null) return
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    private fun fetchMemberList() {
        viewModelScope.launch {
            api.getVideoConsultMemberList().collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // A null payload is treated as an empty list.
                        val members = result.data?.toList() ?: emptyList()
                        // A finished load also drops pending payment state, so a refresh made
                        // mid-payment leaves onPaySuccess with nothing to retry.
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            deleting = false,
                            confirming = false,
                            items = members,
                            selectedMemberId = resolveSelectedMemberId(
                                currentSelectedId = _uiState.value.selectedMemberId,
                                items = members
                            ),
                            pendingPayMember = null,
                            prePayResult = null
                        )
                    }
                    is ApiResult.Error -> {
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            deleting = false,
                            confirming = false,
                            pendingPayMember = null,
                            prePayResult = null,
                            errorMessage = result.exception.message
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * For items [a, b]: a current id of b stays b; c or null falls back to a; with an empty list
     * the result is null.
     */
    private fun resolveSelectedMemberId(
        currentSelectedId: String?,
        items: List<VideoConsultMemInfo>
    ): String? {
        if (items.isEmpty()) {
            return null
        }
        if (currentSelectedId == null) {
            return items.first().id
        }
        val exists = items.any { it.id == currentSelectedId }
        return if (exists) currentSelectedId else items.first().id
    }

    private fun requestBuild(member: VideoConsultMemInfo) {
        viewModelScope.launch {
            api.createVideoConsultBuild(member.id).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val h5Url = result.data.h5Url
                        // A successful response with a blank URL counts as a failure: confirming
                        // is cleared and a fixed message is shown instead.
                        _uiState.value = if (h5Url.isBlank()) {
                            _uiState.value.copy(
                                confirming = false,
                                errorMessage = "获取问诊地址失败"
                            )
                        } else {
                            _uiState.value.copy(
                                confirming = false,
                                pendingPayMember = null,
                                prePayResult = null,
                                confirmResult = VideoConsultConfirmResult(
                                    member = member,
                                    h5Url = h5Url
                                )
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        // This code leads to the payment flow instead of showing the error;
                        // confirming stays true until handlePrePay sets the state.
                        if (result.exception.code == VIDEO_CONSULT_NEED_PRE_PAY_CODE) {
                            handlePrePay(member)
                        } else {
                            _uiState.value = _uiState.value.copy(
                                confirming = false,
                                errorMessage = result.exception.message
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Runs as a suspend call inside requestBuild's collector, so its payment request runs in the
     * same coroutine. A response with an empty cashierOrderId counts as a failure. Otherwise the
     * member is saved for onPaySuccess and the response is published for the UI to start payment.
     */
    private suspend fun handlePrePay(member: VideoConsultMemInfo) {
        api.createOrderAndCashierPay(member.id).collect { result ->
            when (result) {
                is ApiResult.Success -> {
                    val response = result.data
                    if (response.cashierOrderId.isEmpty()) {
                        _uiState.value = _uiState.value.copy(
                            confirming = false,
                            errorMessage = "支付参数不完整"
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            confirming = false,
                            pendingPayMember = member,
                            prePayResult = response
                        )
                    }
                }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(
                        confirming = false,
                        errorMessage = result.exception.message
                    )
                }
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * requestBuild compares the build error code against this value to choose the prepay path.
         */
        private const val VIDEO_CONSULT_NEED_PRE_PAY_CODE = 2406
    }
}
