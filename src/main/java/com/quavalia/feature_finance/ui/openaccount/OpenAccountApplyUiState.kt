/*
 * Immutable apply-screen state whose defaults describe a loading screen with nothing agreed and no
 * pending navigation.
 */
package com.quavalia.feature_finance.ui.openaccount

data class OpenAccountApplyUiState(
    val phone: String = "",
    val maskedPhone: String = "加载中…",
    val agreed: Boolean = false,
    val loading: Boolean = true,
    val errorText: String = "",
    val agreementVisible: Boolean = false,
    val navigateIdCardPhone: String? = null,
    val voicePlaying: Boolean = false
)
