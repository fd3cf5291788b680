/*
 * Shows a consent sheet pinned to the bottom of a dimmed full-screen mask, with a title, a body
 * built from AgreementDialogSpan pieces, and cancel and agree buttons. The body is built once per
 * content list into an annotated string, and each link span carries its list index as an
 * annotation. A tap on the body turns that index back into a span from content and passes the
 * span's title and url to onOpenLink. The dialog holds no visibility state, so after onDismiss or
 * onAgree the caller decides whether it stays on screen.
 */
package com.quavalia.feature_finance.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_finance.data.AgreementDialogSpan

/**
 * Palette for the sheet; Divider is used only as the cancel button fill, and Mask is the same tone
 * as TextMain at 45% alpha for the backdrop.
 */
private val Primary = Color(0xFF3B5BDB)
private val TextMain = Color(0xFF212529)
private val TextSecondary = Color(0xFF495057)
private val Divider = Color(0xFFE9ECEF)
private val CancelText = Color(0xFF868E96)
private val Mask = Color(0xFF212529).copy(alpha = 0.45f)

/**
 * Spans in content are drawn in list order; title, cancelText and confirmText fall back to their
 * default strings when the caller omits them.
 */
@Composable
fun AgreementConfirmDialog(
    title: String = "温馨提示",
    content: List<AgreementDialogSpan>,
    cancelText: String = "不同意",
    confirmText: String = "同意并继续",
    onDismiss: () -> Unit,
    onAgree: () -> Unit,
    onOpenLink: (title: String, url: String) -> Unit
) {
    // Rebuilt only when content changes. For example, [plain "Read ", link "Terms", plain " now"]
    // gives "Read Terms now" with one "link" annotation "1" over offsets 5 to 9.
    val bodyAnnotated = remember(content) {
        buildAnnotatedString {
            content.forEachIndexed { index, span ->
                if (span.isLink) {
                    // The index is stored as text because string annotations hold strings; the
                    // click handler parses it back to find the span in content.
                    pushStringAnnotation(tag = "link", annotation = index.toString())
                    withStyle(SpanStyle(color = Primary)) { append(span.text) }
                    // pop ends the annotation so that the spans that follow are not tagged as
                    // links.
                    pop()
                } else {
                    withStyle(SpanStyle(color = TextSecondary)) { append(span.text) }
                }
            }
        }
    }

    // The backdrop covers the whole screen, and any tap that reaches it calls onDismiss;
    // indication = null removes the press ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Mask)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onDismiss() },
        contentAlignment = Alignment.BottomCenter
    ) {
        // The empty clickable takes taps on the sheet itself, so they never fall through to the
        // backdrop and close the dialog.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp))
                .background(Color.White)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = TextMain,
                fontSize = 20.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 22.dp, top = 20.dp, end = 22.dp)
            )

            // The onClick lookup uses the range offset..offset, so it finds only link annotations
            // that cover the tapped character. Taps on plain text, on an index that cannot be
            // parsed, or on an index outside content all return without doing anything.
            ClickableText(
                text = bodyAnnotated,
                style = TextStyle(fontSize = 16.sp, lineHeight = 30.sp, textAlign = TextAlign.Start),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 22.dp, top = 10.dp, end = 22.dp),
                onClick = { offset ->
                    val annotations = bodyAnnotated.getStringAnnotations("link", offset, offset)
                    val first = annotations.firstOrNull() ?: return@ClickableText
                    val idx = first.item.toIntOrNull() ?: return@ClickableText
                    val span = content.getOrNull(idx) ?: return@ClickableText
                    if (span.isLink) {
                        // Only a resolved span that is flagged isLink opens; the title and url
                        // come from that span in content, not from the annotation.
                        onOpenLink(span.title, span.url)
                    }
                }
            )

            // The two buttons split the width equally through weight(1f) on each, with a 12dp gap
            // between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 22.dp, top = 15.dp, end = 22.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel calls the same onDismiss as a backdrop tap, so the caller cannot tell the
                // two apart.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Divider)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = cancelText,
                        color = CancelText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )
                }
                // The agree button is the only element with a shadow, tinted Primary at 30% alpha,
                // and it calls onAgree.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp)
                        .shadow(6.dp, RoundedCornerShape(16.dp), ambientColor = Primary.copy(alpha = 0.3f), spotColor = Primary.copy(alpha = 0.3f))
                        .clip(RoundedCornerShape(16.dp))
                        .background(Primary)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onAgree() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = confirmText,
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )
                }
            }
        }
    }
}
