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
 * 会员添加页的可组合 lambda
 */
internal object ComposableSingletonsVideoConsultMemberAddActKt {

    // Preview 会员添加页（空回调、默认状态）
    val videoConsultMemberAddScreen: @Composable () -> Unit = {
        VideoConsultMemberAddScreen(
            "",
            "男",
            "",
            "",
            false,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            VideoConsultMemberAddUiState()
        )
    }

    // 返回图标
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回",
            tint = Color(0xFF2F7CFF)
        )
    }

    // 标题文字
    val addHealthArchiveTitle: @Composable () -> Unit = {
        Text(
            text = "添加健康档案",
            color = Color(0xFF222222),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // 保存按钮文字
    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "保存",
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
