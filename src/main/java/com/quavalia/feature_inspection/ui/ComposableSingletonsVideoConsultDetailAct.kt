/*
 * Holds the fixed composable lambdas for the video consult detail screen as values of one object,
 * so each is created once and shared by every reader. Three are pieces of screen chrome: a title
 * Text, a back-arrow Icon and a RowScope Text. A fourth draws VideoConsultDetailScreen with a
 * filled VideoConsultDetailUiState and three no-op callbacks, so the screen can be shown without a
 * view model or network data.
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
import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultDetailSummary
import com.quavalia.feature_inspection.viewmodel.VideoConsultDetailUiState

/**
 * The backticks make the dollar sign part of the name, so any code that refers to this object or
 * its lambdas must use these exact identifiers.
 */
object `ComposableSingletons$VideoConsultDetailActKt` {
    /**
     * Title text with a fixed size and weight; it takes no parameters, which is what lets it be
     * stored once as a value.
     */
    internal val `lambda$1851340480`: @Composable () -> Unit = {
        Text(
            text = "问诊详情",
            color = Color(0xFF222222),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Back arrow tinted with the same blue as the RowScope text below; its contentDescription
     * gives accessibility services a spoken label.
     */
    internal val `lambda$_1889151713`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack, contentDescription = "返回",
            tint = Color(0xFF2F7CFF)
        )
    }

    /**
     * The RowScope receiver means it can only be passed where a row-scoped slot is expected, even
     * though it uses nothing from that scope.
     */
    internal val `lambda$835518823`: @Composable RowScope.() -> Unit = {
        Text(
            text = "关闭", color = Color(0xFF2F7CFF),
            fontSize = 15.sp
        )
    }

    // Preview content with sample data
    internal val `lambda$_185265903`: @Composable () -> Unit = {
        VideoConsultDetailScreen(
            VideoConsultDetailUiState(
                detail = VideoConsultDetailRes(
                    "张三丰", "65岁", "男",
                    "2026年3月15日 14:30", "李三", "https://example.com/prescription.jpg", null
                ),
                summary = VideoConsultDetailSummary(
                    "建议清淡饮食，注意休息。", "冠心病可能",
                    "若胸闷、胸痛持续，请尽快线下复诊并完善相关检查。"
                )
            ),
            {}, {}, {})
    }
}
