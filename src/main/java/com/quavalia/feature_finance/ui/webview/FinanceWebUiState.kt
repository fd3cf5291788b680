/*
 * Holds what the finance web screen shows; defaults start it loading, with the default title and
 * nothing pending.
 */
package com.quavalia.feature_finance.ui.webview

data class FinanceWebUiState(
    val title: String = "密码设置",
    val loading: Boolean = true,
    val loadUrl: String? = null,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val showExitConfirm: Boolean = false,
    val passwordResult: PasswordResultUi? = null,
    val navigateBack: Boolean = false,
    val cashierOpen: CashierOpenUi? = null,
    val injectMiniProgramShim: Boolean = false,
)
