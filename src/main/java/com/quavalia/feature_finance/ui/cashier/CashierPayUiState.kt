/*
 * Holds the cashier screen state as one immutable snapshot that the view model replaces by copy.
 * canPay is derived from the other fields rather than stored, so it cannot drift from them.
 */
package com.quavalia.feature_finance.ui.cashier

import com.quavalia.feature_finance.api.CashierCoupon
import com.quavalia.feature_finance.api.CashierDetail

/**
 * The defaults describe the first load: loading is on, and every overlay, payment and countdown
 * field is empty.
 */
internal data class CashierPayUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
    val errorRetryable: Boolean = true,
    val busy: Boolean = false,
    val paying: Boolean = false,
    val detail: CashierDetail? = null,
    val payment: CashierPaymentState? = null,
    val deadline: Long? = null,
    val remainingSeconds: Long? = null,
    val couponVisible: Boolean = false,
    val couponLoading: Boolean = false,
    val coupons: List<CashierCoupon> = emptyList(),
    val pendingCouponCode: String = "",
    val couponError: String? = null,
    val sms: CashierSmsState? = null,
    val toastMessage: String? = null
) {
    /**
     * True only when loading has finished without an error and no request is in flight. The
     * payment must also be valid, at least one second must remain, and the order must be payable
     * or in status PAYING. A null payment, remaining time or detail makes it false.
     */
    val canPay: Boolean
        get() = !loading &&
            error == null &&
            !busy &&
            payment?.valid == true &&
            remainingSeconds?.let { it > 0L } == true &&
            (detail?.payable == true || detail?.status == "PAYING")
}
