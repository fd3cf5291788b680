/*
 * Binds a replay callback to one message, so invoking this passes that message's id.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.data.ChatMessageUi

class FinanceAssistantReplayAction(private val onReplay: (String) -> Unit, private val message: ChatMessageUi) : () -> Unit {
    override fun invoke() {
        onReplay.invoke(message.id)
    }
}
