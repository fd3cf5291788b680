/*
 * Collects the fixed composable pieces of the add form screen in one object: a title Text, a
 * back-arrow Icon, a RowScope save Text and a sample form. The sample calls
 * VideoConsultMemberAddScreen with empty strings, the fixed value 男 in the second position, false,
 * eight no-op callbacks and a default VideoConsultMemberAddUiState, so the form appears in its
 * starting state.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberAddUiState

/**
 * Each value is initialized once, so reading it on every recomposition returns the same lambda.
 */
object `ComposableSingletons$VideoConsultMemberAddActKt` {
    /**
     * Title uses the same size, weight and color as the other consult screens' titles.
     */
    internal val `lambda$_907391319`: @Composable () -> Unit = {
        Text(
            text = "添加健康档案",
            color = Color(0xFF222222),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Back arrow identical to the other screens' icons but held separately.
     */
    internal val `lambda$1357061226`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack, contentDescription = "返回",
            tint = Color(0xFF2F7CFF)
        )
    }

    /**
     * No color is set, so Material3 Text falls back to the content color of the slot that hosts
     * it, unlike the blue 关闭 text.
     */
    internal val `lambda$_1302738559`: @Composable RowScope.() -> Unit = {
        Text(
            text = "保存",
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Preview content with empty form values
    internal val `lambda$2111442933`: @Composable () -> Unit = {
        VideoConsultMemberAddScreen(
            "", "男", "", "", false,
            {}, {}, {}, {}, {}, {}, {}, {},
            VideoConsultMemberAddUiState()
        )
    }
}
