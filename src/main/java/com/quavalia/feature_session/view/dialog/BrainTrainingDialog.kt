/*
 * Compose dialog that lists three cognitive training options as tappable rows, each calling
 * onConfirm with its BrainTrainingType. Picking a row does not close the dialog by itself: the
 * caller must drop it from composition, for example in onConfirm. A back press or a tap outside
 * calls onDismiss.
 */
package com.quavalia.feature_session.view.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.quavalia.feature_session.R

/**
 * 认知训练选择弹窗：记忆训练、耳脑训练、眼脑训练，选中即回调。
 */
@Composable
fun BrainTrainingDialog(
    onDismiss: () -> Unit,
    onConfirm: (BrainTrainingType) -> Unit,
) {
    // onDismiss is reached only through the back press or an outside tap handled by Dialog.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(20.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = "选择认知训练", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.Black)
            // Each row's lambda fixes the type it reports, so the order of the rows does not
            // change which type is sent.
            TrainingItem(R.drawable.session_banner_icon_memery, "记忆训练") { onConfirm(BrainTrainingType.MEMORY) }
            TrainingItem(R.drawable.session_banner_icon_listening, "耳脑训练") { onConfirm(BrainTrainingType.EAR_BRAIN) }
            TrainingItem(R.drawable.session_icon_hot, "眼脑训练") { onConfirm(BrainTrainingType.EYE_BRAIN) }
        }
    }
}

/**
 * Row layout shared by the three options: a 32dp icon and a title on a light rounded tile.
 */
@Composable
private fun TrainingItem(icon: Int, title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF3F5F9), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The icon has no content description, so accessibility services read the title text in
        // the row.
        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(32.dp))
        Text(text = title, fontSize = 16.sp, color = Color.Black)
    }
}
