package com.quavalia.commom.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Composable lambdas that capture nothing, kept as singletons
// so they are created only once.
internal object ComposableSingletonsStatusScreenKt {
    // Success state with the default config
    val `lambda-1`: @Composable () -> Unit = {
        StatusScreen(type = StatusType.SUCCESS, onButtonClick = {})
    }

    // Error state with a custom title
    val `lambda-2`: @Composable () -> Unit = {
        StatusScreen(type = StatusType.ERROR, config = DefaultStatusPageConfigs.Error.copy(title = "自定义错误提示"), onButtonClick = {})
    }

    // Empty state with a custom button text
    val `lambda-3`: @Composable () -> Unit = {
        StatusScreen(type = StatusType.EMPTY, config = DefaultStatusPageConfigs.Empty.copy(buttonText = "刷新数据"), onButtonClick = {})
    }

    // All three states side by side
    val `lambda-4`: @Composable () -> Unit = {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) { 
            // Each screen takes weight(1f), so the three split the row width equally, a third
            // each.
            StatusScreen(type = StatusType.SUCCESS, modifier = Modifier.weight(1f), onButtonClick = {})
            // Repeats the custom title and button text from the single-state previews so the
            // combined view shows the same variants.
            StatusScreen(type = StatusType.ERROR, modifier = Modifier.weight(1f), config = DefaultStatusPageConfigs.Error.copy(title = "自定义错误提示"), onButtonClick = {})
            // Only the named field changes; copy keeps the icon, colour and other texts of the
            // default.
            StatusScreen(type = StatusType.EMPTY, modifier = Modifier.weight(1f), config = DefaultStatusPageConfigs.Empty.copy(buttonText = "刷新数据"), onButtonClick = {})
        }
    }
}
