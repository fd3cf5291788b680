/*
 * Shows a 280dp white card with rounded corners inside a Compose Dialog: one title line above a
 * single confirm button. The dialog never hides itself. The caller decides when it is shown and
 * must stop composing it when onClose runs.
 */
package com.quavalia.feature_login.ui.dialog.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * A small centred dialog that reports a finished change; its button and any dismiss call onClose.
 */
@Composable
fun SuccessDialog(
    title: String = "切换成功",
    onClose: () -> Unit
) {
    // A dismiss request, such as a back press or a tap outside the card, calls onClose, just as
    // the button does. Every way out of the dialog therefore reaches the caller through one path.
    Dialog(onDismissRequest = onClose) {
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(top = 24.dp, bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1A1A1A))
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = onClose) {
                Text(text = "确定", fontSize = 16.sp, color = Color(0xFF4377EC))
            }
        }
    }
}
