package com.quavalia.feature_login.ui.dialog.memo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// "按住说话" button label
internal val SpeakHoldButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "按住说话", color = Color.White, fontSize = 15.sp)
}
