/*
 * Shows a modal privacy-consent dialog whose body text holds two tappable link segments. Tapping a
 * link passes its URL string to onPrivacyClick, the agree button calls onAgree, and the refuse
 * text calls onDismiss. The body is one annotated string in which each link segment is wrapped in
 * a "URL" string annotation carrying its target. The click handler finds the annotation at the
 * tapped character offset. The dialog never hides itself, so the caller must stop composing it
 * from its callbacks.
 */
package com.quavalia.aicompanion.ui.components

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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

@Composable
fun PrivacyRetentionDialog(
    modifier: Modifier = Modifier,
    onAgree: () -> Unit,
    onDismiss: () -> Unit,
    onPrivacyClick: (String) -> Unit
) {
    // Both dismiss flags are false, so back press and outside taps do not trigger
    // onDismissRequest; the refuse text is the visible way to reach onDismiss.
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
            )
        ) {
            // Children are centred horizontally, but the body text overrides this with
            // align(Alignment.Start) so multi-line consent text reads left-aligned.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 17.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // 标题
                Text(
                    text = stringResource(R.string.app_private_hint_title2),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500),
                    color = MaterialTheme.colorScheme.onBackground
                )

                // 间距
                Spacer(modifier = Modifier.height(16.dp))

                // Text order is hint1, link hint2 to the user URL, hint3, link hint4 to the
                // private URL, then hint5; for example, if hint1 has 10 characters and hint2 has
                // 4, the first URL annotation covers offsets 10 to 13.
                val annotatedString = buildAnnotatedString {
                    // 普通文本
                    append(stringResource(R.string.app_private_protocol_hint1))
                    // 开始用户协议链接
                    pushStringAnnotation(
                        tag = "URL",
                        annotation = stringResource(R.string.app_private_protocol_user_url)
                    )
                    // withStyle removes its own style when its block ends, so only the link text
                    // turns BluePrivate; the annotation is closed separately below.
                    withStyle(
                        style = SpanStyle(
                            color = BluePrivate,
                        )
                    ) {
                        append(stringResource(R.string.app_private_protocol_hint2))
                    }
                    // Closes the user-URL annotation; without it hint3 and the second link would
                    // also fall inside it, and the lookup could return the user URL for a tap on
                    // the second link.
                    pop()

                    append(stringResource(R.string.app_private_protocol_hint3))

                    // 开始隐私保护指引链接
                    pushStringAnnotation(
                        tag = "URL",
                        annotation = stringResource(R.string.app_private_protocol_private_url)
                    )
                    withStyle(
                        style = SpanStyle(
                            color = BluePrivate
                        )
                    ) {
                        append(stringResource(R.string.app_private_protocol_hint4))
                    }
                    pop()

                    // Trailing text sits outside any annotation, so taps on it find nothing and
                    // call nothing.
                    append(stringResource(R.string.app_private_protocol_hint5))
                }

                // ClickableText 点击处理
                val openUrlAnnotation: (Int) -> Unit = remember(annotatedString, onPrivacyClick) {
                    { offset ->
                        annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
                            .firstOrNull()?.let { annotation ->
                                Log.d("autoLinkMe", "Clicked URL: ${annotation.item}")
                                // A query with start and end both equal to the offset returns only
                                // annotations whose range contains that offset; for a non-link
                                // offset the list is empty and onPrivacyClick is not called. The
                                // lambda is remembered per text and callback, so it is rebuilt
                                // when either changes.
                                onPrivacyClick(annotation.item)
                            }
                    }
                }

                // 内容文本
                ClickableText(
                    text = annotatedString,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 14.sp
                    ),
                    modifier = Modifier.align(Alignment.Start),
                    onClick = openUrlAnnotation
                )

                // 间距
                Spacer(modifier = Modifier.height(24.dp))



                // Agreeing only calls onAgree; the dialog stays visible until the caller removes
                // it.
                GradientButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.app_agree_go),
                    onClick = onAgree,
                    55,
                    19
                )

                // 拒绝按钮
                Text(
                    text = stringResource(R.string.app_refuse_use),
                    modifier = Modifier
                        .noRippleClickable(onDismiss)
                        .padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PrivacyPolicyDialogPreview() {
    // Preview uses no-op callbacks, so link taps and both buttons have no effect here.
    PrivacyRetentionDialog(
        onAgree = {},
        onDismiss = {},
        onPrivacyClick = {}
    )
}
