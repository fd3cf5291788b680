/*
 * Shows a modal confirm prompt: a rounded card with a title above two equal-width buttons, a plain
 * cancel button on the left and a gradient confirm button on the right. Each button only calls its
 * callback and never closes the dialog itself, so the caller must stop composing it, as the
 * preview does by clearing a state flag. Back presses and outside taps are ignored by default, so
 * onDismiss runs only when the caller turns on one of those flags.
 */
package com.quavalia.commom.ui.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.quavalia.commom.ui.components.GradientButton
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors

@Composable
fun CommonConfirmDialog(
    title: String = "要保存设置的内容吗?",
    cancelText: String = "不保存",
    confirmText: String = "保存",
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
) {
    // Colors are read from the theme's composition local, so each named pair resolves to the right
    // color for the current theme.
    val colors = LocalQuavaLiaColors.current
    // onDismissRequest goes to onDismiss, but with both DialogProperties flags left at false
    // neither the back key nor a tap outside the card triggers it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside
        )
    ) {
        // The border uses the same 12dp rounded shape as the card so the 0.5dp outline follows the
        // rounded corners instead of drawing a square frame.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(0.5.dp, colors.basic_color_line_bfbfbf_bfbfbf, RoundedCornerShape(12.dp)),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            elevation = CardDefaults.cardElevation(8.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The explicit fontSize and fontWeight take precedence over the matching values in
                // titleMedium; the 32dp bottom padding is the only gap between the title and the
                // button row.
                Text(
                    text = title,
                    color = colors.basic_color_txt_000000_ffffff,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.W500,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = 32.dp)
                )

                // 按钮行
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(60.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight(1f), so they split the row width left after the
                    // 60dp gap equally; for example, a 272dp-wide row leaves 212dp, giving 106dp
                    // per button.
                    Button(
                        onClick = onCancel,
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.basic_color_line_bfbfbf_bfbfbf,
                            contentColor = colors.basic_color_txt_ffffff_000000
                        ),
                        modifier = Modifier.weight(1f).height(40.dp),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // Zero content padding, includeFontPadding set to false and a line height
                        // equal to the 19sp font size remove extra vertical space so the label
                        // fits inside the 40dp button.
                        Text(
                            text = cancelText,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false), fontSize = 19.sp, lineHeight = 19.sp)
                        )
                    }
                    // The arguments 40 and 19 mirror the cancel button's height and text size so
                    // the two buttons line up in the row.
                    GradientButton(
                        Modifier.weight(1f),
                        confirmText,
                        onConfirm,
                        height = 40,
                        fontSize = 19
                    )
                }
            }
        }
    }
}

// 预览函数：展示如何使用该对话框
@Preview(showBackground = true)
@Composable
fun SaveSettingDialogPreview() {
    // remember keeps the flag across recompositions; either button sets it to false, which removes
    // the dialog from composition, while onDismiss stays empty because the default flags never
    // trigger it.
    val showDialog = remember { mutableStateOf(true) }
    if (showDialog.value) {
        CommonConfirmDialog(
            onConfirm = { showDialog.value = false },
            onCancel = {
                showDialog.value = false
            },
            onDismiss = { }
        )
    }
}
