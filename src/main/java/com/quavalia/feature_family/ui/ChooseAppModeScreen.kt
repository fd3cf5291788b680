/*
 * Draws the mode-choice page without holding any state: the caller passes the chosen UserAppMode
 * and an AppModeUiModel, and every tap goes back out through the callbacks. The highlighted tab is
 * chosen by comparing the given mode with ELDER and CHILD. The logo, title, feature list, button
 * label and all accent colours come from the ui model, so the page changes only when the caller
 * supplies a new model and mode.
 */
package com.quavalia.feature_family.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.model.UserAppMode
import com.quavalia.feature_family.viewmodel.AppModeUiModel

/**
 * 选择使用模式：长辈版 / 子女版两个页签，下方是所选版本的功能列表和提交按钮。
 */
@Composable
fun ChooseAppModeScreen(
    uiModel: AppModeUiModel,
    mode: UserAppMode,
    onElderClick: () -> Unit,
    onChildClick: () -> Unit,
    onSubmit: () -> Unit
) {
    // The column fills the screen so that the weighted spacer further down can push the submit
    // button to the bottom.
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(72.dp))
        Text("选择使用模式", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1A1A))
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Both tabs get weight 1f and split the row evenly. The selected flag comes from the
            // mode argument, not from the ui model.
            ModeTab("长辈版", mode == UserAppMode.ELDER, uiModel, onElderClick, Modifier.weight(1f))
            ModeTab("子女版", mode == UserAppMode.CHILD, uiModel, onChildClick, Modifier.weight(1f))
        }
        Spacer(Modifier.height(28.dp))
        Image(painterResource(uiModel.logoRes), contentDescription = null, modifier = Modifier.size(96.dp))
        Spacer(Modifier.height(12.dp))
        Text(uiModel.title, fontSize = 18.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1A1A1A))
        Spacer(Modifier.height(12.dp))
        // Each feature string becomes one line with a middle-dot prefix. An empty list leaves only
        // the spacers.
        uiModel.features.forEach {
            Text("· $it", fontSize = 15.sp, color = Color(0xFF636363), modifier = Modifier.padding(vertical = 4.dp))
        }
        // This spacer takes all the remaining height, which keeps the submit button near the
        // bottom however many features are listed.
        Spacer(Modifier.weight(1f))
        // The gradient colours arrive as raw colour values and are wrapped with Color(it) before
        // the horizontal gradient is built.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 32.dp)
                .height(48.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(Brush.horizontalGradient(uiModel.bottomButtonGradientColors.map { Color(it) }))
                .clickable(onClick = onSubmit),
            contentAlignment = Alignment.Center
        ) {
            Text(uiModel.bottomButtonText, fontSize = 17.sp, color = Color.White)
        }
    }
}

/**
 * One tab. When selected it fills with the model's fill colour and adds a 1dp border in the
 * model's stroke colour, using the same 12dp shape. Otherwise it is a fixed light grey with no
 * border. The modifier passed in carries the weight from the parent row.
 */
@Composable
private fun ModeTab(title: String, selected: Boolean, uiModel: AppModeUiModel, onClick: () -> Unit, modifier: Modifier) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(shape)
            .background(if (selected) Color(uiModel.tabSelectedFillColor) else Color(0xFFF2F3F5))
            .then(if (selected) Modifier.border(1.dp, Color(uiModel.tabSelectedStrokeColor), shape) else Modifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(title, fontSize = 16.sp, color = Color(0xFF1A1A1A))
    }
}
