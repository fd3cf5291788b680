/*
 * Turns an (index, message) key function into an index-only one by looking up the message.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.data.ChatMessageUi

class FinanceAssistantItemKey(private val key: (Int, ChatMessageUi) -> Any, private val messages: List<ChatMessageUi>) : (Int) -> Any {
    override fun invoke(value: Int) = key.invoke(value, messages[value])
}
