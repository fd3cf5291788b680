/*
 * Holds NFC sheet state for one card; visual starts at "ready" and statusText starts empty.
 */
package com.quavalia.feature_finance.data

data class AssistantNfcSheetUi(
    val cardId: String,
    val visual: String = "ready",
    val statusText: String = ""
)
