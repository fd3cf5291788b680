/*
 * Keeps the parameterless composable lambdas of the video consult history screen in one object: a
 * title Text, a back-arrow Icon and a sample rendering of VideoConsultHistoryScreen. The sample
 * builds a VideoConsultHistoryUiState with two VideoConsultHistoryItem entries that differ in id
 * and time, sets flag to false and passes two no-op callbacks.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.model.VideoConsultHistoryItem
import com.quavalia.feature_inspection.viewmodel.VideoConsultHistoryUiState

/**
 * The values are set up when the object is first accessed, and every caller then gets the same
 * lambda instances.
 */
object `ComposableSingletons$VideoConsultHistoryActKt` {
    /**
     * Passes the string positionally, which fills the same text parameter that the detail title
     * names.
     */
    internal val `lambda$2091965141`: @Composable () -> Unit = {
        Text(
            "问诊历史",
            color = Color(0xFF222222),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * A separate copy of the detail screen's back icon, so changing its tint here leaves the other
     * screens unchanged.
     */
    internal val `lambda$1826232662`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack, contentDescription = "返回",
            tint = Color(0xFF2F7CFF)
        )
    }

    // Preview content with sample data
    internal val `lambda$_830451185`: @Composable () -> Unit = {
        VideoConsultHistoryScreen(
            VideoConsultHistoryUiState(
                items = listOf(
                    VideoConsultHistoryItem("1", "2026年3月15日 14:30", "张三丰"),
                    VideoConsultHistoryItem("2", "2026年3月10日 14:30", "张三丰")
                ), flag = false
            ),
            {}, {})
    }
}
