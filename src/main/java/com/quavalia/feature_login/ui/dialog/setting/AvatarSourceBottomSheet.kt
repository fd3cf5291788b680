/*
 * Shows a modal bottom sheet with three full-width text actions, each forwarding its click
 * straight to a caller's callback. The sheet does not close by itself: both the cancel action and
 * a swipe or outside tap call onDismiss. So the caller must remove the sheet from composition, and
 * the photo and gallery callbacks must do the same if a choice should close it.
 */
package com.quavalia.feature_login.ui.dialog.setting

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvatarSourceBottomSheet(
    onTakePhoto: () -> Unit,
    onPickFromGallery: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier.navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SheetAction(text = "拍照", onClick = onTakePhoto)
            HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFF0F0F0))
            SheetAction(text = "相册", onClick = onPickFromGallery)
            // The thicker 8 dp divider sets the cancel action apart from the two source choices
            // above it.
            HorizontalDivider(thickness = 8.dp, color = Color(0xFFF7F8FA))
            SheetAction(text = "取消", onClick = onDismiss, color = Color(0xFF9A9A9A))
        }
    }
}

/**
 * The default colour applies to both source actions; only the cancel action passes its own colour.
 */
@Composable
private fun SheetAction(
    text: String,
    onClick: () -> Unit,
    color: Color = Color(0xFF1A1A1A),
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(text = text, color = color, fontSize = 17.sp, textAlign = TextAlign.Center)
    }
}
