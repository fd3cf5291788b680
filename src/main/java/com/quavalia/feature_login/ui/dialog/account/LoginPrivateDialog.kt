/*
 * Shows a bottom sheet asking the user to read and accept the user and privacy agreements before
 * logging in. LoginPrivateDialog draws the sheet only while visible is true, sends dismiss
 * requests to onDismiss and the agree button to onConfirm. LinkedText builds the agreement
 * sentence with two coloured, tappable spans, and passes the tapped span's "URL" annotation value
 * to onPrivacyClick. Whether the sheet stays on screen depends on the caller updating visible in
 * these callbacks.
 */
package com.quavalia.feature_login.ui.dialog.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.BluePrivate
import com.quavalia.feature_login.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginPrivateDialog(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onPrivacyClick: (String) -> Unit
) {
    // The sheet and its state live only while visible is true, so a fresh sheet state is created
    // each time it turns true again.
    if (visible) {
        val sheetState = rememberModalBottomSheetState()
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        ) {
            // The caller's modifier applies to this column, not to the sheet; the background
            // repeats the sheet's top-corner rounding so the fill follows the sheet's outline.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        MaterialTheme.colorScheme.background,
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.login_hint_read),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(500),
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                //隐私协议及用户协议内容
                LinkedText(onPrivacyClick = { onPrivacyClick(it) })
                Spacer(modifier = Modifier.height(16.dp))
                // Tapping agree only calls onConfirm; it does not hide the sheet itself.
                GradientButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.login_agree_go),
                    onClick = { onConfirm.invoke() }
                )
            }
        }
    }
}

@Composable
fun LinkedText(onPrivacyClick: (String) -> Unit) {
    // The text reads as the intro string, then the user agreement link, then the privacy link,
    // with no separators beyond what the string resources hold.
    val annotatedText = buildAnnotatedString {
        append(stringResource(R.string.login_private_read))
        // Everything appended until the matching pop() carries this annotation, so taps on the
        // user agreement text resolve to the user agreement URL resource.
        pushStringAnnotation(
            tag = "URL",
            annotation = stringResource(R.string.login_user_protocol_url)
        )
        withStyle(style = SpanStyle(color = BluePrivate)) {
            append(stringResource(R.string.login_user_protocol))
        }
        // Closing the first annotation here keeps its range from stretching over the privacy link
        // text.
        pop()

        pushStringAnnotation(
            tag = "URL",
            annotation = stringResource(R.string.login_private_protocol_url)
        )
        withStyle(style = SpanStyle(color = BluePrivate)) {
            append(stringResource(R.string.login_private_protocol))
        }
        pop()
    }

    // The click offset is checked against the "URL" ranges; a tap outside both links finds no
    // annotation and does nothing.
    ClickableText(
        text = annotatedText,
        style = TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        ),
        onClick = { offset ->
            // We check if there is an *URL* annotation attached to the text
            // at the clicked position
            annotatedText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    onPrivacyClick(annotation.item)
                }
        },
    )
}

@Preview
@Composable
fun LoginPrivateDialogPreview() {
    // Shows the sheet already open, with callbacks that do nothing.
    LoginPrivateDialog(visible = true, onDismiss = {}, onConfirm = {}, onPrivacyClick = {})
}
