/*
 * Renders the meal page from its UI state as a centered column of title, one line of text and a
 * full-width button that sends BuyNow through onAction. It keeps no state of its own. While
 * isRequesting is set, the button ignores taps and a spinner shows beneath it. It is internal, so
 * only its own module can call it.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.meal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.takeaway.impl.TakeawayColors

/** 送餐页：介绍与「立即点餐」，点击后拉取外卖 H5 地址并打开。 */
@Composable
internal fun MealDeliveryScreen(
    uiState: MealDeliveryUiState,
    onAction: (MealDeliveryAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize().background(TakeawayColors.PageBackground).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("送餐到家", color = TakeawayColors.InkTitle, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("附近好店，热乎饭菜送到门口", color = TakeawayColors.BodyText, fontSize = 16.sp)
        // While isRequesting is true, no second BuyNow can be sent until the state clears the
        // flag.
        Button(
            onClick = { onAction(MealDeliveryAction.BuyNow) },
            enabled = !uiState.isRequesting,
            colors = ButtonDefaults.buttonColors(containerColor = TakeawayColors.MealCtaBackground),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("立即点餐", color = TakeawayColors.OnDarkText) }
        // The spinner follows the same flag as the button's enabled state, so the two never
        // disagree.
        if (uiState.isRequesting) AppLoadingIndicator(color = TakeawayColors.MealAccent, size = 24.dp, strokeWidth = 2.dp)
    }
}
