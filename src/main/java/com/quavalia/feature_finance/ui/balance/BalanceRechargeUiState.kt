/*
 * Holds the balance recharge screen state as an immutable value that collectors replace through
 * copy, for example setting balanceText and clearing balanceLoading in one update.
 */
package com.quavalia.feature_finance.ui.balance

data class BalanceRechargeUiState(
    val balanceText: String = "0.00",
    val balanceLoading: Boolean = false,
    val amountOptions: List<RechargeAmountOptionUi> = emptyList(),
    val amountsLoading: Boolean = false,
    val amountsError: Boolean = false,
    val selectedAmount: Double = 0.0,
    val agreementChecked: Boolean = true,
    val submitting: Boolean = false,
    val showOpenAccountGuide: Boolean = false,
    val showCashier: Boolean = false,
    val showAgreementDialog: Boolean = false,
    val payMethod: BalancePayMethod = BalancePayMethod.Wechat,
    val cashierAmount: Double = 0.0,
)
