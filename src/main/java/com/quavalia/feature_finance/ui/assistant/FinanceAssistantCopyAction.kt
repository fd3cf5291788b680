/*
 * Binds a copy callback to one message, so invoking this passes that message's id.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.data.ChatMessageUi

class FinanceAssistantCopyAction(private val onCopy: (String) -> Unit, private val message: ChatMessageUi) : () -> Unit {
    override fun invoke() {
        onCopy.invoke(message.id)
    }
}
