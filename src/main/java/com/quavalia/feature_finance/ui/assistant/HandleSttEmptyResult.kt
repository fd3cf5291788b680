/*
 * Passes an empty speech-recognition result straight on to onSttEmpty.
 */
package com.quavalia.feature_finance.ui.assistant

internal fun FinanceAssistantViewModel.handleSttEmptyResult() {
    onSttEmpty()
}
