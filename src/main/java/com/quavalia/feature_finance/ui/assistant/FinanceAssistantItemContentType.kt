package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.data.ChatMessageUi

class FinanceAssistantItemContentType(private val messages: List<ChatMessageUi>) : (Int) -> Any? {
    // All items share the null content type.
    override fun invoke(value: Int): Any? {
        // Still throws for an out-of-range index before returning null.
        messages[value]
        return null
    }
}
