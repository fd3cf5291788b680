/*
 * Sends a final recognition result to onSttCompleted and any other to onSttPartial.
 */
package com.quavalia.feature_finance.ui.assistant

internal fun FinanceAssistantViewModel.handleSttRecognitionResult(
    completed: Boolean,
    content: String
) {
    if (completed) onSttCompleted(content) else onSttPartial(content)
}
