/*
 * Screen state for the success page, holding only the voice-playing flag.
 */
package com.quavalia.feature_finance.ui.openaccount

data class OpenAccountSuccessUiState(
    val voicePlaying: Boolean = false,
)
