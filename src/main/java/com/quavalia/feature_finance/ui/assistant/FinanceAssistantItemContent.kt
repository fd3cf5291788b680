/*
 * Renders the lazy-list item at a given index: first an optional centered time label, then a
 * MessageRow. The row gets the message, whether its actions show, and the TTS playing and
 * preparing flags from the UI state. Copy and replay callbacks are wrapped as per-message action
 * objects. These objects are remembered, so recomposition reuses them while the callback and
 * message stay equal.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_finance.data.ChatMessageUi
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardActions

class FinanceAssistantItemContent(private val messages: List<ChatMessageUi>, private val messageTimeLabels: List<String>, private val uiState: FinanceAssistantUiState, private val sendMessage: (String) -> Unit, private val onCopy: (String) -> Unit, private val onReplay: (String) -> Unit, private val onNavigate: (String, String, String) -> Unit, private val cardActions: AssistantCardActions) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within messages, or this throws.
        val message = messages[index]
        Column { 
            // Labels pair with messages by position; a missing or empty label draws no separator.
            val timeLabel = messageTimeLabels.getOrNull(index).orEmpty()
            if (timeLabel.isNotEmpty()) {
                Text(
                    text = timeLabel,
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 9.dp),
                    color = TimeSeparatorColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
            }
            // Row input stays enabled unless the UI state sets inputDisabled.
            MessageRow(message, shouldShowMessageActions(message, uiState), uiState.ttsPlayingMessageId == message.id, uiState.ttsPreparingMessageId == message.id, sendMessage, !uiState.inputDisabled, remember(onCopy, message) {
            FinanceAssistantCopyAction(onCopy, message)
        }, remember(onReplay, message) {
            FinanceAssistantReplayAction(onReplay, message)
        }, onNavigate, cardActions)
        }
    }
}
