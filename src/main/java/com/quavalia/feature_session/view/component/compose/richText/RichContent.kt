/*
 * Renders a RichDocument as a top-aligned Compose column with one view per block. Each block is
 * first tested by blankLinesCountOrNull: a paragraph made only of text that MarkdownPreprocessor
 * reports as a blank-lines marker becomes a fixed-height spacer, and every other block is
 * dispatched by type to a paragraph, heading or list view. List views recurse through
 * RichBlockView for each item's nested blocks. All visible text ends in RichInlineText, which
 * keeps the latest text layout in state so that a tap can be turned into a character offset and
 * then into a link click or a plain text click.
 */
package com.quavalia.feature_session.view.component.compose.richText

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both nullable callbacks may be null, in which case a tap on non-link text or a long press does
 * nothing, while onLinkClick always receives the URL found under a tap.
 */
@Composable
fun RichContent(
    document: RichDocument,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    linkColor: Color = Color(0xFF038DF7),
    onLinkClick: (String) -> Unit = {},
    onTextClick: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The gap depends on the previous block, so the first block never gets one; for paragraph,
        // marker, paragraph no 6dp gap is added and only the marker's own height separates the
        // paragraphs.
        document.blocks.forEachIndexed { index, block ->
            if (index > 0 && shouldInsertDefaultBlockSpacing(document.blocks[index - 1], block)) {
                Spacer(Modifier.height(6.dp))
            }

            RichBlockItemView(
                block = block,
                color = color,
                linkColor = linkColor,
                onLinkClick = onLinkClick,
                onTextClick = onTextClick,
                onLongPress = onLongPress
            )
        }
    }
}

@Composable
private fun RichBlockItemView(
    block: RichBlock,
    color: Color,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // A non-null count means the paragraph stands for blank lines and none of its text is drawn.
    val blankLines = blankLinesCountOrNull(block)
    if (blankLines != null) {
        BlankLinesBlockView(
            count = blankLines
        )
    } else {
        RichBlockView(
            block = block,
            color = color,
            linkColor = linkColor,
            onLinkClick = onLinkClick,
            onTextClick = onTextClick,
            onLongPress = onLongPress
        )
    }
}

@Composable
private fun RichBlockView(
    block: RichBlock,
    color: Color,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // The when has no else branch, so each RichBlock subtype must be listed here.
    when (block) {
        is ParagraphBlock -> ParagraphBlockView(block, color, linkColor, onLinkClick, onTextClick, onLongPress)
        is HeadingBlock -> HeadingBlockView(block, color, linkColor, onLinkClick, onTextClick, onLongPress)
        is ListBlock -> ListBlockView(block, color, linkColor, onLinkClick, onTextClick, onLongPress)
    }
}

/**
 * Converting sp to dp through the current density applies the font scale, so the gap grows with
 * the text; a count of 2 gives 56sp of height.
 */
@Composable
private fun BlankLinesBlockView(count: Int) {
    // One blank line takes the paragraph line height (28sp)
    val height = with(LocalDensity.current) {
        (count * 28).sp.toDp()
    }
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
    )
}

@Composable
private fun ParagraphBlockView(
    block: ParagraphBlock,
    color: Color,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // The 28sp line height matches both the blank-line spacer unit and the list prefix, which
    // keeps those heights in step with paragraph lines.
    RichInlineText(
        inlines = block.inlines,
        style = TextStyle(
            color = color,
            fontSize = 18.sp,
            lineHeight = 28.sp
        ),
        linkColor = linkColor,
        onLinkClick = onLinkClick,
        onTextClick = onTextClick,
        onLongPress = onLongPress
    )
}

@Composable
private fun HeadingBlockView(
    block: HeadingBlock,
    color: Color,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // Only levels 1 to 5 have their own style; 0, negative numbers and anything from 6 up all fall
    // to the 14sp else branch.
    val textStyle = when (block.level) {
        1 -> TextStyle(
            color = color,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 30.sp
        )
        2 -> TextStyle(
            color = color,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 28.sp
        )
        3 -> TextStyle(
            color = color,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 26.sp
        )
        4 -> TextStyle(
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 24.sp
        )
        5 -> TextStyle(
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp
        )
        else -> TextStyle(
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 20.sp
        )
    }

    RichInlineText(
        inlines = block.inlines,
        style = textStyle,
        linkColor = linkColor,
        onLinkClick = onLinkClick,
        onTextClick = onTextClick,
        onLongPress = onLongPress
    )
}

@Composable
private fun ListBlockView(
    block: ListBlock,
    color: Color,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // Items are 4dp apart and are not separated by the 6dp block spacing used at the top level.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        block.items.forEachIndexed { index, item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Numbering counts on from the list's first number, so the third item of a list
                // that starts at 1 shows "3." whatever the source numbered it.
                val prefix = if (block.ordered) "${block.startNumber + index}." else "•"
                // The fixed 24dp slot plus the 8dp spacer starts every item's content at the same
                // x, whether the prefix is a bullet or a number.
                Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.TopStart) {
                    Text(
                        text = prefix,
                        color = color,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 28.sp
                    )
                }

                Spacer(Modifier.width(8.dp))

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Nested blocks go straight to RichBlockView and skip the blank-lines check,
                    // so a marker paragraph inside a list item is drawn as ordinary text.
                    item.blocks.forEach { nested ->
                        RichBlockView(nested, color, linkColor, onLinkClick, onTextClick, onLongPress)
                    }
                }
            }
        }
    }
}

@Composable
private fun RichInlineText(
    inlines: List<RichInline>,
    style: TextStyle,
    linkColor: Color,
    onLinkClick: (String) -> Unit,
    onTextClick: (() -> Unit)?,
    onLongPress: (() -> Unit)?
) {
    // Only the style's colour is a key, because that is all buildRichAnnotatedString reads; a
    // change of font size alone reuses the cached string.
    val annotatedString = remember(inlines, style.color, linkColor) {
        buildRichAnnotatedString(inlines, style.color, linkColor)
    }
    // onTextLayout fills this state, so a tap that arrives before the first layout finds null and
    // is ignored.
    val layoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }

    Text(
        text = annotatedString,
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(annotatedString, onTextClick, onLongPress, onLinkClick) {
                // The pointerInput keys restart this detector whenever the string or a callback
                // changes, so the gesture lambdas never call stale values.
                detectTapGestures(
                    onLongPress = { onLongPress?.invoke() },
                    onTap = { pos ->
                        val layout = layoutResultState.value ?: return@detectTapGestures
                        val offset = layout.getOffsetForPosition(pos)
                        val url = annotatedString.getLinkAt(offset)
                        if (url != null) {
                            // A link takes priority, so onTextClick is not called for a tap that
                            // lands on a link.
                            onLinkClick(url)
                        } else {
                            onTextClick?.invoke()
                        }
                    }
                )
            },
        style = style,
        onTextLayout = {
            layoutResultState.value = it
        }
    )
}

/**
 * Spacing is skipped whenever either neighbour is a blank-lines block, so a marker's height
 * replaces the 6dp gap instead of adding to it.
 */
private fun shouldInsertDefaultBlockSpacing(previousBlock: RichBlock, currentBlock: RichBlock): Boolean {
    return blankLinesCountOrNull(previousBlock) == null &&
        blankLinesCountOrNull(currentBlock) == null
}

private fun blankLinesCountOrNull(block: RichBlock): Int? {
    // Only paragraphs can be blank-line markers; headings and lists return null straight away.
    val paragraph = block as? ParagraphBlock ?: return null
    val source = paragraph.inlines
        .filterIsInstance<TextInline>()
        .joinToString("") { it.text }
        .trim()
    // A paragraph that has no text inlines, or only whitespace, is rendered normally and never
    // treated as zero blank lines.
    if (source.isEmpty()) return null
    // Any inline that is not a TextInline disqualifies the paragraph, even when its text alone
    // would match a marker.
    return if (paragraph.inlines.all { it is TextInline }) {
        MarkdownPreprocessor.blankLinesMarkerCount(source)
    } else {
        null
    }
}
