/*
 * Holds one user or assistant chat message for display, with optional media or card content,
 * suggested actions and flags for in-progress states.
 */
package com.quavalia.feature_finance.data

import androidx.annotation.DrawableRes

data class ChatMessageUi(
    val id: String,
    val role: Role,
    val content: String = "",
    val contentSegments: List<AssistantContentSegment> = emptyList(),
    val mediaUrl: String? = null,
    @DrawableRes val mediaResId: Int = 0,
    val card: AssistantCardUi? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val isWaiting: Boolean = false,
    val isThinking: Boolean = false,
    val isStreaming: Boolean = false,
    val isVoiceDraft: Boolean = false,
    val statusText: String = "",
    val suggestedActions: List<SuggestedActionUi> = emptyList(),
    val suggestedActionsHidden: Boolean = false
) {
    /**
     * A message counts as media when it has a nonzero drawable id or a URL that is neither null
     * nor blank.
     */
    val isMedia: Boolean get() = mediaResId != 0 || !mediaUrl.isNullOrBlank()
    val isCard: Boolean get() = card != null

    enum class Role {
        User,
        Assistant
    }
}
