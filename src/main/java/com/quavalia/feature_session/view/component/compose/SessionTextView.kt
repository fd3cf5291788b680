/*
 * Renders a chat text session in Compose, but only answer-role messages produce any UI.
 * SessionTextView checks the message role and hands answer messages to AnswerContent.
 * AnswerContent passes the session text and color to StreamText and turns on the typing animation
 * unless noAnimation is set. The preview uses previewTextSession to build a sample answer session
 * and shows it on a dark column.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.SessionTextResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.view.component.compose.richText.StreamText

/**
 * Public entry point; the modifier, noAnimation and onComplete values are passed through unchanged
 * to AnswerContent, and color defaults to a dark gray.
 */
@Composable
fun SessionTextView(
    message: SessionData.TextSession,
    color: Color = Color(0xFF1A1A1A),
    modifier: Modifier = Modifier,
    noAnimation: Boolean = false,
    onComplete: (() -> Unit)? = null
) {
    // Any role other than ANSWER falls into the empty branch, so for those roles this composable
    // emits nothing and takes no space.
    when (message.role) {
        SessionRoleType.ANSWER -> {
            AnswerContent(
                session = message,
                color = color,
                modifier = modifier,
                noAnimation = noAnimation,
                onComplete = onComplete
            )
        }

        else -> {}
    }
}

@Composable
private fun AnswerContent(
    session: SessionData.TextSession,
    color: Color,
    modifier: Modifier = Modifier,
    noAnimation: Boolean = false,
    onComplete: (() -> Unit)? = null
) {
    val markdownCacheKey = session.buildMarkdownCacheKey()
    // Animation is the inverse of noAnimation, and full display waits on isAnswerEnd(). Links
    // start QuavaLiaWebViewActivity from ToolApp.context, not from a composition context.
    StreamText(
        content = session.text,
        modifier = modifier.wrapContentWidth(),
        textColor = color,
        enableTypingAnimation = !noAnimation,
    )
}

/**
 * Joins the session id, the text length and the text's hashCode with underscores, so streamed text
 * that grows gives a new key at each length; for example id "preview" with 5 characters gives
 * "preview_5_" followed by the hash.
 */
private fun SessionData.TextSession.buildMarkdownCacheKey(): String {
    return "${id}_${text.length}_${text.hashCode()}"
}

@Preview(showBackground = true)
@Composable
private fun SessionTextViewPreview() {
    // Dark full-width background with 16dp padding and 12dp spacing between items.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF101114))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The preview must use the ANSWER role, because SessionTextView renders nothing for other
        // roles.
        SessionTextView(
            message = previewTextSession(
                role = SessionRoleType.ANSWER,
                message = "这是接收气泡预览。\n\n**Markdown** 文本和控制栏会一起被包裹。",
                showTime = true,
                feedState = SessionFeedState.LIKE,
                status = StreamTextStatus.ANSWER_END
            ),
            color = Color(0xFF1A1A1A)
        )
    }
}

/**
 * The status sets both the response status and its code, through status.value, so the two always
 * agree in preview data.
 */
private fun previewTextSession(
    role: SessionRoleType,
    message: String,
    showTime: Boolean = false,
    feedState: SessionFeedState = SessionFeedState.NORMAL,
    status: StreamTextStatus = StreamTextStatus.ANSWER_END,
    images: List<String> = emptyList()
): SessionData.TextSession {
    // Fixed cid, id and timestamp keep the preview output the same on every render.
    return SessionData.TextSession(
        cid = "preview_cid",
        role = role,
        dataType = SessionType.CONTENT,
        scene = null,
        id = "preview",
        timestamp = 1723363200000L,
        showTime = showTime,
        feedState = feedState,
        textContent = SessionTextResponse(
            code = status.value,
            message = message,
            status = status,
            imgs = images
        )
    )
}
