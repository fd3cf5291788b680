/*
 * Shows a growing string with a typing effect, then hands the finished text to a markdown
 * renderer. StreamText keeps four remembered state values shared by two effects. The first runs on
 * each new content and decides whether to jump straight to it or let typing catch up. The second
 * is a polling loop that advances renderedLength a few characters per tick and sets displayContent
 * to that prefix of targetContent. While typing is pending, the plain-text path draws
 * displayContent; once the loop catches up, it clears pendingMarkdownAfterTyping and the markdown
 * path takes over.
 */
package com.quavalia.feature_session.view.component.compose.richText

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlin.math.ceil

@Composable
fun StreamText(
    content: String,
    modifier: Modifier = Modifier,
    textColor: Color = Color.White,
    linkColor: Color = Color(0xFF038DF7),
    cursor: String? = null,
    onContentChange: (String) -> Unit = {},
    onTextClick: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
    typingCharsPerSecond: Int = 12,
    typingIntervalMs: Long = 64L,
    enableTypingAnimation: Boolean = true,
    enableMarkdownParsing: Boolean = true,
) {
    var targetContent by remember { mutableStateOf(content) }
    var displayContent by remember { mutableStateOf(content) }
    var renderedLength by remember { mutableIntStateOf(content.length) }
    // True while markdown is enabled but typing has not caught up, so plain text is drawn until
    // the loop clears it.
    var pendingMarkdownAfterTyping by remember { mutableStateOf(false) }
    val shouldRenderMarkdown = enableMarkdownParsing && !pendingMarkdownAfterTyping

    LaunchedEffect(content, enableMarkdownParsing, enableTypingAnimation) {
        if (!enableTypingAnimation) {
            pendingMarkdownAfterTyping = false
            targetContent = content
            renderedLength = content.length
            displayContent = content
            return@LaunchedEffect
        }

        if (enableMarkdownParsing) {
            val previousContent = displayContent
            // Typing goes on if the earlier target was not fully shown, or the new content extends
            // what is shown. For example, with "Hel" shown of "Hello" and new content "Hello w",
            // the first test holds and plain typing continues.
            val shouldKeepPlainTextDuringTyping =
                (renderedLength < targetContent.length) ||
                    (content.length > renderedLength && content.startsWith(previousContent))

            targetContent = content
            if (shouldKeepPlainTextDuringTyping) {
                pendingMarkdownAfterTyping = true
            } else {
                pendingMarkdownAfterTyping = false
                renderedLength = content.length
                displayContent = content
            }
            return@LaunchedEffect
        }

        val previousContent = targetContent
        pendingMarkdownAfterTyping = false
        targetContent = content
        // With markdown off, only a pure append keeps renderedLength, so the loop types just the
        // new tail; a shorter or rewritten string shows in full at once.
        if (
            content.length < previousContent.length ||
            !content.startsWith(previousContent) ||
            renderedLength > content.length
        ) {
            renderedLength = content.length
            displayContent = content
        }
    }

    LaunchedEffect(
        enableMarkdownParsing,
        enableTypingAnimation,
        pendingMarkdownAfterTyping,
        typingCharsPerSecond,
        typingIntervalMs
    ) {
        // Idle checks wait at most 16 ms, so new content starts typing quickly even when the
        // typing interval is long.
        val idlePollingIntervalMs = minOf(typingIntervalMs, 16L)
        while (true) {
            val canRenderIncrementally =
                enableTypingAnimation &&
                    (!enableMarkdownParsing || pendingMarkdownAfterTyping)
            if (!canRenderIncrementally) {
                delay(idlePollingIntervalMs)
                continue
            }

            val target = targetContent
            // Caught up: copy any leftover difference into displayContent before leaving typing
            // mode.
            if (renderedLength >= target.length) {
                if (displayContent != target) {
                    displayContent = target
                }
                if (pendingMarkdownAfterTyping) {
                    // Clearing the flag switches to markdown rendering and, as a key of this
                    // effect, restarts the loop.
                    pendingMarkdownAfterTyping = false
                }
                delay(idlePollingIntervalMs)
                continue
            }

            delay(typingIntervalMs)
            val charsPerTick = calculateCharsPerTick(typingCharsPerSecond, typingIntervalMs)
            renderedLength = minOf(target.length, renderedLength + charsPerTick)
            // Reading target once per pass keeps the substring within the length checked above,
            // even if targetContent changes meanwhile.
            displayContent = target.substring(0, renderedLength)
        }
    }

    if (shouldRenderMarkdown) {
        StreamTextContent(
            content = content,
            modifier = modifier,
            color = textColor,
            backgroundColor = linkColor,
            onTap = onTextClick,
            onLongPress = onLongPress,
        )
    } else {
        PlainTextContent(
            text = displayContent,
            modifier = modifier,
            color = textColor,
            onTextClick = onTextClick,
            onLongPress = onLongPress,
        )
    }
}

/**
 * For 12 chars/s at 64 ms: 12 * 64 / 1000 = 0.768, rounded up to 1; at 30 chars/s, 1.92 becomes 2.
 * The floor of 1 keeps typing moving even when the rate is 0.
 */
private fun calculateCharsPerTick(typingCharsPerSecond: Int, typingIntervalMs: Long): Int {
    val charsPerTick = typingCharsPerSecond * typingIntervalMs / 1000.0
    return maxOf(1, ceil(charsPerTick).toInt())
}

@Composable
private fun PlainTextContent(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    onTextClick: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
) {
    Text(
        text = text,
        modifier = if (onTextClick == null && onLongPress == null) {
            modifier
        } else {
            // The keys restart the gesture detector when the text or either callback changes, so
            // taps never call a stale lambda.
            modifier.pointerInput(text, onTextClick, onLongPress) {
                detectTapGestures(
                    onLongPress = { onLongPress?.invoke() },
                    onTap = { onTextClick?.invoke() },
                )
            }
        },
        style = TextStyle(
            color = color,
            fontSize = 18.sp,
            lineHeight = 28.sp,
        ),
    )
}
