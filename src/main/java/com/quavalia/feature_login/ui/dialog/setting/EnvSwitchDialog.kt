/*
 * Shows a dialog for picking one HostConstant.Env value, and reports the pick only when the typed
 * text matches a fixed text. Each enum entry gets a button that sets the local selectedEnv, and
 * the text field feeds inputText. The confirm button either calls onSelect with the selection or
 * sets showError. The dialog never changes visible itself, so the caller must hide it.
 */
package com.quavalia.feature_login.ui.dialog.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.quavalia.commom.constant.HostConstant

@Composable
fun EnvSwitchDialog(
    visible: Boolean,
    currentEnv: HostConstant.Env,
    onSelect: (HostConstant.Env) -> Unit,
    onDismiss: () -> Unit
) {
    // Returning before the remember calls drops the state while the dialog is hidden, so each
    // reopening starts from currentEnv with an empty field and no error.
    if (!visible) return

    // remember has no key, so if currentEnv changes while the dialog stays visible, the
    // highlighted entry is not reset.
    var selectedEnv by remember {
        // 保持外部当前环境回显
        mutableStateOf(currentEnv)
    }

    var inputText by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }
    val correctText = "3369"
    val isCorrect = inputText == correctText

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("选择环境") },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // entries keeps declaration order, so the buttons appear in the order the Env
                // constants are declared.
                HostConstant.Env.entries.forEach { env ->
                    val name = env.getName()
                    val isSelected = env == selectedEnv
                    Button(
                        onClick = { selectedEnv = env },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isSelected) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.surface
                            },
                            contentColor = if (isSelected) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                        )
                    ) {
                        // The selected entry is marked both by the primary colors and by a
                        // check-mark prefix before its name.
                        Text(if (isSelected) "✔ $name" else name)
                    }
                }

                // 密码输入框
                OutlinedTextField(
                    value = inputText,
                    onValueChange = {
                        inputText = it
                        showError = false
                    },
                    label = { Text("请输入密码") },
                    isError = showError,
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                )
                // The error line appears only after a failed confirm and disappears on the next
                // keystroke, because onValueChange clears showError.
                if (showError) {
                    Text(
                        text = "密码错误",
                        color = Color.Red,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
            }
        },
        // 按钮顺序：左“取消” 右“确定”
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    if (isCorrect) {
                        // The dialog stays open after a match: onSelect gets the highlighted env,
                        // and the caller must set visible to false to close it.
                        onSelect(selectedEnv)
                    } else {
                        // A wrong entry keeps the dialog open and the typed text in place. Confirm
                        // is disabled while the field is empty, so an empty entry never reaches
                        // this check.
                        showError = true
                    }
                },
                enabled = inputText.isNotEmpty()
            ) {
                Text("确定")
            }
        }
    )
}
