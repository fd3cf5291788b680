/*
 * Shows a modal privacy-terms prompt that the user can leave only by agreeing or refusing, and
 * renders the terms paragraph with two tappable links. The paragraph is built as one annotated
 * string in which each link's visible span carries a "URL" annotation holding its target. A tap
 * offset is looked up against those annotations and the match goes to onPrivacyClick, while agree
 * and refuse forward to onAgree and onDismiss. The dialog keeps no state of its own, so whether it
 * stays on screen is up to the caller.
 */
package com.quavalia.aicompanion.ui.components

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quavalia.aicompanion.R
import com.quavalia.aicompanion.util.noRippleClickable
import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.BluePrivate

/**
 * @description:隐私条款提示弹框
 * @path:com.quavalia.aicompanion.ui.components
 */
@Composable
fun PrivacyDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onAgree: () -> Unit,
    onPrivacyClick: (String) -> Unit,
) {
    // Back press and outside taps are both turned off, so neither triggers onDismissRequest; the
    // refuse text below is the only way the user can dismiss from inside the dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background
            ),
        ) {
            // The caller's modifier is not used here or on the card; it is applied only to the
            // terms text further down.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Aligned to the start even though the column centres its children, so the logo
                // sits at the left edge while the title and buttons are centred.
                Image(
                    painter = painterResource(id = R.drawable.app_dialog_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(134.dp, 88.dp)
                        .align(Alignment.Start)
                )
                Text(
                    stringResource(R.string.app_private_title),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Segments 1, 3 and 6 are appended without annotation, and only segments 2 and 4
                // are wrapped in a "URL" annotation and the blue style, so only those characters
                // resolve to a link. Each pop closes the annotation pushed just before it; without
                // it, the plain text that follows would also carry the link.
                val annotatedString = buildAnnotatedString {
                    append(stringResource(R.string.app_private_protocol_1))
                    // push一個叫做 "URL" 的 string annotation，其值為用戶協議的連結
                    pushStringAnnotation(tag = "URL", annotation = stringResource(R.string.app_private_protocol_user_url))
                    withStyle(style = SpanStyle(BluePrivate)) {
                        append(stringResource(R.string.app_private_protocol_2))
                    }
                    pop()
                    append(stringResource(R.string.app_private_protocol_3))
                    // Same pattern as the first link, but the second URL resource covers segment
                    // 4.
                    pushStringAnnotation(tag = "URL", annotation = stringResource(R.string.app_private_protocol_private_url))
                    withStyle(style = SpanStyle(BluePrivate)) {
                        append(stringResource(R.string.app_private_protocol_4))
                    }
                    pop()
                    append(stringResource(R.string.app_private_protocol_6))
                }
                // 使用 `remember` 來避免重組時重複建立點擊回調
                val clickActions = remember(annotatedString, onPrivacyClick) {
                    { offset:Int ->
                        // 靠offset這個數值來判斷點擊的是哪一個"URL"註解
                        // 我們呼叫 annotatedString.getStringAnnotations 來查詢offset位置的 tag有沒有註解
                        // 如果連string annotation都沒有的話該括號就不會被執行。
                        annotatedString
                            .getStringAnnotations(tag = "URL", start = offset, end = offset)
                            .firstOrNull()?.let { annotation ->
                                // 如果有註解...
                                // 這邊我們的註解單純只是連結網址
                                Log.d("autoLinkMe", "Clicked URL: ${annotation.item}")
                                // Receives the annotation's stored string, which is the URL
                                // resource value and not the visible link text. A tap on plain
                                // text finds no annotation covering the offset, so nothing is
                                // called. The enclosing lambda is kept across recompositions while
                                // the rebuilt annotated string compares equal and the callback is
                                // the same instance.
                                onPrivacyClick(annotation.item)
                            }
                    }
                }
                // Built on every composition from the current theme, so the text colour follows
                // onBackground; the blue span style overrides that colour only on the two link
                // segments.
                val textStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 14.sp
                )
                // 我们使用 ClickableText而不是Text~
                ClickableText(
                    text = annotatedString,
                    modifier = modifier.padding(15.dp),
                    style = textStyle,
                    onClick = { clickActions(it) }
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Agreeing only forwards to onAgree and does not close the dialog itself, so the
                // caller must stop composing it.
                GradientButton(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    stringResource(R.string.app_agree),
                    onClick = onAgree,
                    height = 55
                )
                // The refuse label calls onDismiss, the same callback the Dialog was given, and
                // uses noRippleClickable, so pressing it shows no ripple.
                Text(
                    stringResource(R.string.app_refused),
                    modifier = Modifier
                        .noRippleClickable(onDismiss)
                        .padding(8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * 隐私条款提示弹框
 */
@Preview
@Composable
fun PrivacyDialogPreview() {
    // All callbacks are no-ops, so in the preview, link taps only write the log line and the
    // buttons do nothing.
    PrivacyDialog(
        onDismiss = {},
        onAgree = {},
        onPrivacyClick = {},
    )
}
